/*
 * Resolves base-data choices for the registration bills adm_supplierreg and
 * adm_companyinfo_register, covering organizations, invoice types, tax rates, material classes and
 * assistant data. Every entry point starts from a base filter and adds bill-specific restrictions
 * when customParams "bill" names one of those bills. It then ANDs the caller's QFilter and any
 * filters deserialized from JSON in customParams. Finally it runs a paged query, an unpaged query
 * or a count. buildMetaFilterCondition turns a serialized FilterCondition into a QFilter using the
 * entity metadata, and getClassIds supplies the allowed material-group ids. The only state is a
 * static logger.
 */
package kd.scm.adm.service.guest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.common.util.SupplierLifeCycleManagerUtil;

public class GuestBaseDataDefaultQueryService implements GuestBaseDataService {

    private static Log log = LogFactory.getLog("GuestBaseDataDefaultQueryService");

    /**
     * Always adds enable = "1" to the base data query, unlike the guestbasedatano overload, which
     * first checks that the entity declares that property. Returns null instead of a collection
     * when a registration bill asks for organizations and no enabled audit organization exists.
     */
    @Override
    public DynamicObjectCollection queryBaseDataSource(String basedatabillid, String selects,
                                                       Map<String, Object> customParams, QFilter qf) {
        QFilter filter = new QFilter("enable", QCP.equals, "1");
        // customParams must contain "bill". A missing key makes toString throw a
        // NullPointerException before any query runs.
        String bill = customParams.get("bill").toString();
        if (bill.equals("adm_supplierreg")||bill.equals("adm_companyinfo_register")) {
            if ("bos_org".equals(basedatabillid)) {
                QFilter[] filters = new QFilter[] {new QFilter("org.enable", "=", "1") };
                // Candidate organizations are those listed in srm_audit_org whose org is enabled.
                // The filter below also requires them to be purchasing organizations
                // (fispurchase).
                DynamicObjectCollection auditOrgs = QueryServiceHelper.query("srm_audit_org", "org", filters);
                if (auditOrgs == null || auditOrgs.size() == 0) {
                    // Returns null rather than an empty collection, so callers have to handle
                    // null.
                    return null;
                }
                List<Long> orgList = new ArrayList<>();
                for (DynamicObject obj : auditOrgs) {
                    orgList.add(obj.getLong("org"));
                }
                filter.and("id", QCP.in, orgList);
                filter.and("fispurchase", "=", "1");
            }else if ("bd_invoicetype".equals(basedatabillid)) {
                // Invoice types are limited to those whose application-field entries include
                // number "PUR". The ids are collected first and then applied as an id in-list.
                DynamicObjectCollection query = QueryServiceHelper.query("bd_invoicetype", "id,number,name,bd_applicationfield"
                    , new QFilter[] {new QFilter("bd_applicationfield.fbasedataId.number", QCP.equals, "PUR")  });//适用范围 采购
                List<Long> ids = query.stream().map(x -> x.getLong("id")).collect(Collectors.toList());
                filter.and("id",QCP.in,ids);
            }else if ("bos_assistantdata_detail".equals(basedatabillid)) {
                //辅助资料
                Object qfilter = customParams.get("assistfilter");
                // assistfilter carries a JSON-serialized QFilter. A missing key, or text that is
                // empty, adds nothing.
                if (null != qfilter&&StringUtils.isNotEmpty(String.valueOf(qfilter))) {
                    QFilter cusQF = SerializationUtils.fromJsonString(String.valueOf(qfilter), QFilter.class);
                    filter.and(cusQF);
                }
            }
        }
        if (qf != null) {
            filter.and(qf);
        }
        // Declared outside the try so the finally block can close it. Only the paged branch ever
        // assigns it.
        DataSet dataset = null;
        Object startRowIndexstr = customParams.get("startrowindex");
        Object pageRowsstr = customParams.get("pagerows");
        DynamicObjectCollection query;
        try {
            // Paging needs both keys. If either is missing, the method falls back to an unpaged
            // query of every matching row. Non-numeric text throws NumberFormatException. For
            // example, startrowindex "20" and pagerows "10" request up to 10 rows starting at row
            // index 20.
            if (startRowIndexstr != null && pageRowsstr != null) {
                int startRowIndex = Integer.parseInt(startRowIndexstr.toString());// 起始行数
                int pageRows = Integer.parseInt(pageRowsstr.toString());// MaxRows
                dataset = ORM.create().queryDataSet(this.getClass().getName(), basedatabillid, selects
                        , new QFilter[] { filter }, null, startRowIndex, pageRows);
                // The rows are turned into a plain collection here, before the finally block
                // closes the dataset.
                query= ORM.create().toPlainDynamicObjectCollection(dataset);
            } else {
                query = QueryServiceHelper.query(basedatabillid, selects, new QFilter[] { filter });
            }
        } finally {
            if (dataset != null) {
                dataset.close();
            }
        }
        return query;
    }

    /**
     * Picks restrictions by the guest field name guestbasedatano, not only by entity. It also
     * applies filterCondition and assistfilter for every bill, not only for registration bills.
     */
    @Override
    public DynamicObjectCollection queryBaseDataSource(String basedatabillid, String guestbasedatano, String selects,
                                                       Map<String, Object> customParams, QFilter qf) {
        // An always-true seed, so that each later condition can be ANDed on whether or not an
        // enable filter is added.
        QFilter filter = new QFilter("1",QCP.equals,1);
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(basedatabillid);
        // 如果存在启用字段 则自动加上启用字段过滤条件
        if (entityType != null && null != entityType.findProperty("enable")) {
            filter.and(new QFilter("enable", QCP.equals, "1"));
        }
        String bill = customParams.get("bill").toString();
        if(bill.equals("adm_supplierreg")||bill.equals("adm_companyinfo_register")){
            // guestbasedatano must not be null here, or equals throws before any query runs.
            if(guestbasedatano.equals("org")){
                //供应商注册：若为退出注册的供应商，按公司名和社会信用代码取历史组织，否则取组织注册申请设置的组织
                if(bill.equals("adm_supplierreg")) {
                    // Loads the name, social credit code and quit flag of the current registration
                    // bill, identified by curbillid.
                    DynamicObject adm_supplierreg = QueryServiceHelper.queryOne("adm_supplierreg", "id,name,societycreditcode,isquitregister", new QFilter[]{new QFilter("id", "=", customParams.get("curbillid"))});
                    String name = adm_supplierreg.getString("name");
                    String societycreditcode = adm_supplierreg.getString("societycreditcode");
                    boolean isquitregister = adm_supplierreg.getBoolean("isquitregister");
                    Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgSet(name, societycreditcode);
                    // The quit-or-invalid organizations are used only when the bill is flagged as
                    // a quit registration and that set is non-empty. For example, a quit
                    // registration with no recorded quit organizations falls back to the
                    // audit-organization list.
                    if (isquitregister && quitOrgSet != null && !quitOrgSet.isEmpty()) {
                        filter.and("id", QCP.in, quitOrgSet);
                    } else {
                        List<Long> orgList = new ArrayList<>(10);
                        QFilter[] filters = new QFilter[]{new QFilter("org.enable", QCP.equals, "1")};
                        DynamicObjectCollection auditOrgs = QueryServiceHelper.query("srm_audit_org", "org", filters);
                        if (auditOrgs == null || auditOrgs.size() == 0) {
                            // Returns null when no enabled audit organization exists, matching the
                            // other overload.
                            return null;
                        }
                        for (DynamicObject obj : auditOrgs) {
                            orgList.add(obj.getLong("org"));
                        }
                        filter.and("id", QCP.in, orgList);
                    }
                }else if(bill.equals("adm_companyinfo_register")) {
                    List<Long> orgList = new ArrayList<>(10);
                    QFilter[] filters = new QFilter[]{new QFilter("org.enable", QCP.equals, "1")};
                    DynamicObjectCollection auditOrgs = QueryServiceHelper.query("srm_audit_org", "org", filters);
                    if (auditOrgs == null || auditOrgs.size() == 0) {
                        return null;
                    }
                    for (DynamicObject obj : auditOrgs) {
                        orgList.add(obj.getLong("org"));
                    }
                    filter.and("id", QCP.in, orgList);
                }
                // Applies after either branch, so organizations from the quit history must also be
                // purchasing organizations.
                filter.and("fispurchase", "=", "1");
            }
            // Material classes are limited to classes visible to suppliers, under the standard
            // numbered "JBFLBZ", whose ids come from getClassIds. An optional JSON QFilter under
            // "qfilter" narrows them further.
            if ("materialclass".equals(guestbasedatano)) {
                //只查询物料基础分类
                String materialGroupNumber = "JBFLBZ";
                QFilter qFilter = new QFilter("suppliervisible", QCP.equals, true);
                qFilter.and(new QFilter("standard.number", QCP.equals, materialGroupNumber));
                qFilter.and(new QFilter("id", QCP.in, getClassIds()));
                filter.and(qFilter);
                Object qfilter = customParams.get("qfilter");
                if (null != qfilter&&StringUtils.isNotEmpty(String.valueOf(qfilter))) {
                    QFilter cusQF = SerializationUtils.fromJsonString(String.valueOf(qfilter), QFilter.class);
                    filter.and(cusQF);
                }
            }else if (guestbasedatano.equals("invoicetypeid")){
                // Applies the same "PUR" application-field restriction as the first overload, here
                // chosen by the field name "invoicetypeid" rather than the entity.
                DynamicObjectCollection query = QueryServiceHelper.query("bd_invoicetype", "id,number,name,bd_applicationfield"
                    , new QFilter[] {new QFilter("bd_applicationfield.fbasedataId.number", QCP.equals, "PUR")  });//适用范围 采购
                List<Long> ids = query.stream().map(x -> x.getLong("id")).collect(Collectors.toList());
                filter.and("id",QCP.in, ids);
            }else if ("bd_taxrate".equals(basedatabillid)) {
                //税率 执行中的过滤条件
                filter.and("expdate", QCP.large_than, TimeServiceHelper.now());

            }
        }
        if (qf != null) {
            filter.and(qf);
        }
        // The metadata filter condition is ANDed after the caller's filter. A null result, meaning
        // the condition was absent or unusable, adds nothing.
        QFilter metaFilter = this.buildMetaFilterCondition(basedatabillid, customParams);
        if (metaFilter != null) {
            filter.and(metaFilter);
        }
        // Unlike the first overload, assistfilter is applied for every bill and every entity, not
        // only for assistant data on registration bills.
        Object qfilter = customParams.get("assistfilter");
        if (null != qfilter&&StringUtils.isNotEmpty(String.valueOf(qfilter))) {
            QFilter cusQF = SerializationUtils.fromJsonString(String.valueOf(qfilter), QFilter.class);
            filter.and(cusQF);
        }
        DataSet dataset = null;
        Object startRowIndexstr = customParams.get("startrowindex");
        Object pageRowsstr = customParams.get("pagerows");
        DynamicObjectCollection query;
        try {
            if (startRowIndexstr != null && pageRowsstr != null) {
                int startRowIndex = Integer.parseInt(startRowIndexstr.toString());// 起始行数
                int pageRows = Integer.parseInt(pageRowsstr.toString());// MaxRows
                // A single ORM instance both runs the paged query and converts the result before
                // the dataset is closed.
                ORM orm = ORM.create();
                 dataset = orm.queryDataSet(this.getClass().getName(), basedatabillid, selects,
                        new QFilter[] { filter }, null, startRowIndex, pageRows);
                query = orm.toPlainDynamicObjectCollection(dataset);
            } else {
                query = QueryServiceHelper.query(basedatabillid, selects, new QFilter[] { filter });
            }

        } finally {
            if (dataset != null) {
                dataset.close();
            }
        }
        return query;

    }

    /**
     * Counts rows using nearly the same filters as the guestbasedatano overload. It chooses
     * organization and invoice-type restrictions by basedatabillid, and reads the material-class
     * key from customParams "guestbasedataid". Returns 0 when no enabled audit organization
     * exists. No curbillid lookup happens here, so organization counts always use the
     * audit-organization list.
     */
    @Override
    public int queryBaseDataSourceCount(String basedatabillid, String selects, Map<String, Object> customParams,
                                        QFilter qf) {


        QFilter filter = new QFilter("1",QCP.equals,1);
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(basedatabillid);
        // 如果存在启用字段 则自动加上启用字段过滤条件
        if (entityType != null && null != entityType.findProperty("enable")) {
            filter.and(new QFilter("enable", QCP.equals, "1"));
        }
        String bill = customParams.get("bill").toString();
        if(bill.equals("adm_supplierreg")|| bill.equals("adm_companyinfo_register")){
            Object guestbasedataid = customParams.get("guestbasedataid");
            if (basedatabillid.equals("bos_org")) {
                QFilter[] filters = new QFilter[] {new QFilter("org.enable", "=", "1") };
                DynamicObjectCollection auditOrgs = QueryServiceHelper.query("srm_audit_org", "org", filters);
                if (auditOrgs == null || auditOrgs.size() == 0) {
                    return 0;
                }
                List<Long> orgList = new ArrayList<>();
                for (DynamicObject obj : auditOrgs) {
                    orgList.add(obj.getLong("org"));
                }
                filter.and("id", QCP.in, orgList);
                filter.and("fispurchase", "=", "1");
            } else if (basedatabillid.equals("bd_invoicetype")) {
                DynamicObjectCollection query = QueryServiceHelper.query("bd_invoicetype", "id,number,name,bd_applicationfield"
                    , new QFilter[] {new QFilter("bd_applicationfield.fbasedataId.number", QCP.equals, "PUR")  });//适用范围 采购
                List<Long> ids = query.stream().map(x -> x.getLong("id")).collect(Collectors.toList());
                filter.and("id",QCP.in, ids);
            }else if ("bd_taxrate".equals(basedatabillid)) {
                // Tax rates count only while their expdate is later than the current server time.
                filter.and("expdate", QCP.large_than, TimeServiceHelper.now());
            }
            if (null != guestbasedataid && "materialclass".equals(guestbasedataid)) {
                //只查询物料基础分类
                String materialGroupNumber = "JBFLBZ";
                QFilter qFilter = new QFilter("suppliervisible", QCP.equals, true);
                qFilter.and(new QFilter("standard.number", QCP.equals, materialGroupNumber));
                qFilter.and(new QFilter("id", QCP.in, getClassIds()));
                filter.and(qFilter);
                Object qfilter = customParams.get("qfilter");
                if (null != qfilter&&StringUtils.isNotEmpty(String.valueOf(qfilter))) {
                    QFilter cusQF = SerializationUtils.fromJsonString(String.valueOf(qfilter), QFilter.class);
                    filter.and(cusQF);
                }
            }
        }
        if (qf != null) {
            filter.and(qf);
        }
        QFilter metaFilter = this.buildMetaFilterCondition(basedatabillid, customParams);
        if (metaFilter != null) {
            filter.and(metaFilter);
        }
        Object qfilter = customParams.get("assistfilter");
        if (null != qfilter&&StringUtils.isNotEmpty(String.valueOf(qfilter))) {
            QFilter cusQF = SerializationUtils.fromJsonString(String.valueOf(qfilter), QFilter.class);
            filter.and(cusQF);
        }

        ORM orm = ORM.create();
        // The count uses the same combined filter as the queries, so it matches the unpaged result
        // of the same inputs. The name "guestquerycount" is passed as the query's key.
        return orm.count("guestquerycount", basedatabillid, selects,
                new QFilter[] { filter }, null);
    }

    /**
     * Returns null when filterCondition is missing, blank, or deserializes to null. Any exception
     * during parsing or building is logged at info level and swallowed. The query then runs
     * without that condition instead of failing.
     */
    private QFilter buildMetaFilterCondition(String basedatabillid, Map<String, Object> customParams) {
        Object filterConditionJson = customParams.get("filterCondition");
        if (filterConditionJson == null) {
            return null;
        } else if (!StringUtils.isEmpty(filterConditionJson.toString())) {
            try {
                FilterCondition filterCondition =
                        SerializationUtils.fromJsonString(filterConditionJson.toString(), FilterCondition.class);
                if (filterCondition == null) {
                    return null;
                }
                MainEntityType dataType = MetadataServiceHelper.getDataEntityType(basedatabillid);
                // The condition is resolved against the entity's metadata, then read back as a
                // QFilter.
                FilterBuilder filterBuilder = new FilterBuilder(dataType, filterCondition);
                filterBuilder.buildFilter();
                return filterBuilder.getQFilter();
            } catch (Exception e) {
                log.info("buildMetaFilterCondition+errpr" + ExceptionUtil.getStackTrace(e));


                return null;
            }
        }
        return null;
    }


    /**
     * Collects the distinct group ids from srm_materialgroupqua rows whose quasettype is "A", and
     * returns an empty set when there are none. The query runs again on every call.
     */
    private Set<Long> getClassIds() {
        QFilter qFilter = new QFilter("quasettype", "=", "A");
        DynamicObjectCollection srmMaterialgroupquas = QueryServiceHelper.query("srm_materialgroupqua", "group.id", qFilter.toArray());
        Set<Long> classIds = new HashSet<Long>(16);
        for (DynamicObject row : srmMaterialgroupquas) {
            classIds.add(row.getLong("group.id"));
        }
        return classIds;
    }

}
