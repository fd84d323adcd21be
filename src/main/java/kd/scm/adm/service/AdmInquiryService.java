/*
 * Collects the ids of bills of several kinds that are waiting for action and that the current user
 * may see. Each public getXxxTodoInfos method starts from getCommonFilter, which ANDs a
 * business-partner filter, the entity's default filter scheme and an organization-permission
 * filter. It then appends the status filter from the matching getXxxFilter method and runs a
 * one-column id query. The rows are gathered into a set and returned in a one-entry map keyed
 * "unConfirm" or "unLock". No state is shared between calls apart from the logger, so the methods
 * can be called in any order.
 */
package kd.scm.adm.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.filter.FilterServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.enums.ConfirmStatusEnum;
import kd.scm.common.util.BizPartnerUtil;

public final class AdmInquiryService {

    /**
     * Used only to record the serialized filter array before each query runs.
     */
    private Log logger =  LogFactory.getLog(AdmInquiryService.class);

    /**
     * Queries adm_questions with the common filters plus getQuestionsFilter and returns the ids
     * under "unConfirm". The set is created up front, so a query with no matches yields an empty
     * set, never null.
     */
    public Map<String, Set<Long>> getQuestionsTodoInfos(){
        Map<String, Set<Long>> map = new HashMap<>(8);
        // 过滤条件
        List<QFilter> qFilters = getCommonFilter("adm_questions");
        qFilters.add(getQuestionsFilter());
        // The query helper takes an array, so the list is converted. It holds the combined common
        // filter followed by the status filter, and the query applies both.
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getSampleNotifyTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        // 匹配 采购商、供应商
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getSampleNotifyTodoInfos",
            "adm_questions", "id", qFilterArray, null)) {
            // The try-with-resources block closes the DataSet once iteration ends, and the HashSet
            // drops any repeated id.
            ds.forEach(row-> queryIdList.add(row.getLong("id")));
        }
        map.put("unConfirm",queryIdList);
        return map;
    }

    /**
     * 获取样品通知单相关待处理Ids
     *
     * @return key:unConfirm, value:样品通知单id集合
     */
    public Map<String, Set<Long>> getSampleNotifyTodoInfos() {
        Map<String, Set<Long>> map = new HashMap<>(8);
        // 过滤条件
        List<QFilter> qFilters = getCommonFilter("adm_samplenotify_in");
        // Sample notices count as pending only when they are audited and their confirmation status
        // is still unconfirmed.
        qFilters.add(getSampleNotifyFilter());
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getSampleNotifyTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        // 匹配 采购商、供应商
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getSampleNotifyTodoInfos",
                "adm_samplenotify", "id", qFilterArray, null)) {
            ds.forEach(row-> queryIdList.add(row.getLong("id")));
        }
        map.put("unConfirm",queryIdList);
        return map;
    }
    /**
     * 获取答疑相关待处理Ids
     *
     * @return key:unLock, value:答疑单id集合
     */
    public Map<String, Set<Long>> getQuestionTodoInfos() {
        Map<String, Set<Long>> map = new HashMap<>(8);
        // 过滤条件
        List<QFilter> qFilters = getCommonFilter("adm_questioncomp");
        // Answer records count as pending when their lockstatus is "A" and the bill is still
        // saved. Unlike the other methods, the ids are returned under "unLock".
        qFilters.add(getQuestionFilter());
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getQuestionTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        // 匹配 采购商、供应商
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getQuestionTodoInfos",
                "adm_questioncomp", "id", qFilterArray, null)) {
            ds.forEach(row-> queryIdList.add(row.getLong("id")));
        }
        map.put("unLock",queryIdList);
        return map;
    }

    /**
     * 评审相关Ids
     *
     * @return key:unConfirm, value:评审id集合
     */
    public Map<String, Set<Long>> getExamineTodoInfos() {
        Map<String, Set<Long>> map = new HashMap<>(8);
        // 过滤条件
        List<QFilter> qFilters = getCommonFilter("adm_examine");
        // Reviews count as pending when they are audited and still unconfirmed, the same pair of
        // conditions used for sample notices but on the confirmstatus field.
        qFilters.add(getExamineFilter());
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getExamineTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        // 匹配 采购商、供应商
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getExamineTodoInfos",
                "adm_examine", "id", qFilterArray, null)) {
            ds.forEach(row-> queryIdList.add(row.getLong("id")));
        }
        map.put("unConfirm",queryIdList);
        return map;
    }

    /**
     * 整改相关Ids
     *
     * @return key:unConfirm, value:整改单id集合
     */
    public Map<String, Set<Long>> getImproveTodoInfos() {
        Map<String, Set<Long>> map = new HashMap<>(8);
        // 过滤条件
        List<QFilter> qFilters = getCommonFilter("adm_improve");
        // Rejected rectifications are included along with unconfirmed ones, so a rejected bill
        // keeps appearing as pending until its status changes.
        qFilters.add(getImproveFilter());
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getImproveTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        // 匹配 采购商、供应商
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getImproveTodoInfos",
                "adm_improve", "id", qFilterArray, null)) {
            ds.forEach(row-> queryIdList.add(row.getLong("id")));
        }
        map.put("unConfirm",queryIdList);
        return map;
    }

    /**
     * 函寄单条件
     *
     * @return 查询条件
     */
    public QFilter getQuestionsFilter() {
        // The QFilter.of("1=1") seed is always true, so the conditions ANDed onto it decide the
        // result. The value returned by and() is discarded, so these builders depend on and()
        // adding the condition to qFilter itself.
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(new QFilter("status", "=", BillStatusEnum.SAVE.getVal()));
        return qFilter;
    }

    /**
     * 样品通知单条件
     *
     * @return 查询条件
     */
    public QFilter getSampleNotifyFilter() {
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(new QFilter("cfmstatus", "=", ConfirmStatusEnum.UNCONFIRM.getVal()));
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()));
        return qFilter;
    }

    /**
     * 答疑相关条件
     *
     * @return 查询条件
     */
    public QFilter getQuestionFilter() {
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(new QFilter("lockstatus", "=","A"));
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.SAVE.getVal()));
        return qFilter;
    }

    /**
     * 评审相关条件
     *
     * @return 查询条件
     */
    public QFilter getExamineFilter() {
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(new QFilter("confirmstatus", "=", ConfirmStatusEnum.UNCONFIRM.getVal()));
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()));
        return qFilter;
    }

    /**
     * 整改相关条件
     *
     * @return 查询条件
     */
    public QFilter getImproveFilter() {
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()));
        // The or() is attached to the confirmstatus filter before that filter is ANDed on. This
        // groups the result as billstatus AND (unconfirmed OR rejected).
        qFilter.and(new QFilter("confirmstatus", "=", ConfirmStatusEnum.UNCONFIRM.getVal())
                .or("confirmstatus", "=", ConfirmStatusEnum.REJECT.getVal()));
        return qFilter;
    }

    /**
     * @getCommonFilter 公共过滤条件
     * @param metadata 实体
     * @return List<QFilter> 过滤条件集合
     */
    public List<QFilter> getCommonFilter(String metadata) {
        // Builds a fresh list on each call that holds one combined QFilter, and callers append
        // their status filter to it. Because the list is new every time, one caller's additions
        // never reach another caller.
        List<QFilter> qFilters = new ArrayList<QFilter>(8);
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(getBizPartnerFilter());
        qFilter.and(getSchemeQfilter(metadata));
        // The permission filter uses the same entity as the scheme filter, together with a fixed
        // org view type string that is passed through unchanged.
        qFilter.and(getPermissionFilter( metadata , "02"));
        qFilters.add(qFilter);
        return qFilters;
    }

    /**
     * @getBizPartnerFilter 商务伙伴过滤条件
     * @return QFilter 查询条件
     */
    private QFilter getBizPartnerFilter() {
        return BizPartnerUtil.assembleQFilterBizPartner();
    }

    /**
     * @getSchemeQfilter 获取方案过滤条件
     * @param metadata 实体
     * @return QFilter
     */
    private QFilter getSchemeQfilter(String metadata) {
        // The always-true seed is returned unchanged when the entity has no schemes or none is
        // flagged as default, so in that case the scheme adds no restriction.
        QFilter qFilter = QFilter.of("1=1");
        List<FilterScheme> schemeList = FilterServiceHelper.getSchemeList(metadata);
        FilterScheme defaultScheme = null;
        if (schemeList != null && schemeList.size() > 0) {
            // 找到默认方案
            for (int i = schemeList.size() - 1; i >= 0; i--) {
                if (schemeList.get(i).isDefault()) {
                    defaultScheme = schemeList.get(i);
                    break;
                }
            }
        }
        if (defaultScheme != null) {
            // The seed is passed in, and the filter the helper returns replaces it.
            qFilter = FilterServiceHelper.getQFilterByFilterScheme(defaultScheme, metadata, qFilter);
        }
        return qFilter;
    }

    /**
     * @getPermissionFilter 获取当前用户有权限的组织过滤条件
     * @param metaDataCode 实体
     * @param orgVievType 组织视图类型
     * @return QFilter
     */
    private QFilter getPermissionFilter(String metaDataCode, String orgVievType) {
        // Asks for every organization on which the user of the current request holds the fixed
        // permission item for this entity.
        HasPermOrgResult permOrgsResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                orgVievType, null, metaDataCode, "47150e89000000ac");
        List<Long> orgIdList = permOrgsResult.getHasPermOrgs();
        QFilter qFilter = QFilter.of("1=1");
        // ANDing an always-false condition makes the whole combined filter false. Without it, a
        // user with no permitted organization would get no organization restriction at all.
        if (CollectionUtils.isEmpty(orgIdList)) {
            qFilter.and(QFilter.of("1!=1"));// 无权限组织时不返回数据
        } else {
            // Otherwise the bills are restricted to the permitted organizations. For example,
            // permitted orgs [100, 200] become org.id in (100, 200).
            qFilter.and(new QFilter("org.id", "in", orgIdList));
        }

        return qFilter;
    }

}
