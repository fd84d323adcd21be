/*
 * Handles a supplier registration request. It first saves a user-query record when no existing
 * registration id is given, then creates or loads an adm_supplier registration and fills it from
 * the request, organisation lookups, cloud company data and extension plugins. It then saves the
 * registration and links the user-query record to the new registration id. The result map always
 * carries the keys "succed" and "message" that the save helpers return. If the registration is
 * rejected or fails to save, the srm_user rows for the enterprise are deleted.
 */
package kd.scm.adm.service.opp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.license.api.ILicenseService;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.util.PhoneValidator;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scm.common.ORMUtil;
import kd.scm.common.cloudkingdee.CloudDataUtils;
import kd.scm.common.cloudkingdee.CompanyInfo;
import kd.scm.common.constant.SupplierLifeCycleConstant;
import kd.scm.common.sdk.SupplierRegSetDefValueService;
import kd.scm.common.util.CodeRuleUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.common.util.SupplierLifeCycleManagerUtil;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.scm.srm.extpoint.ISupplierRegSetDefValueService;

/**
 * 供应商注册申请服务
 */
@SdkPublic
public class AdmRegistUserSubmitService {

    /**
     * param holds the form values as strings. The result map comes from
     * SrmCommonUtil.saveDynamicObject, with "id" added on success, or is built here when the
     * contact number is invalid.
     */
    public Map<String,Object> submit(HashMap<String, String> param) {
        Map<String,Object> resultMap = new HashMap<>(16);
        String enterprise = param.get("enterprise");
        String creditno = param.get("creditno");
        String name = param.get("name");
        Date date = TimeServiceHelper.now();
        String number = param.get("number");
        // A 14-character value containing "+86" keeps only the 11 characters after the first
        // three, so the stored phone has no prefix.
        if (null != number && number.contains("+86") && number.length()==14)
        {
        	 number = number.substring(3,14);
        }
        // A blank number returns an empty map with no "succed" key, and nothing is saved.
        if (null==number||number.trim().equals("")) {
            return resultMap;
        }

        //如果存在不保存userQuery
        DynamicObject userObj = null;
        // A user-query record is saved only for a first registration, that is, when regsupplierid
        // is absent. Its registration id is filled in after the supplier is saved.
        if (null == param.get("regsupplierid") || StringUtils.isEmpty(String.valueOf(param.get("regsupplierid")))) {
        	 userObj = ORMUtil.newDynamicObject("adm_userquery");
        	    userObj.set("number", number);
        	    userObj.set("name", name);
        	    userObj.set("email", param.get("email"));
        	    userObj.set("enterprise", enterprise);
        	    userObj.set("creditno", creditno);
        	    userObj.set("creator", RequestContext.get().getUserId());
        	    userObj.set("createtime",date);
        	    userObj.set("auditor",RequestContext.get().getUserId());
        	    userObj.set("auditdate", date);
        	    userObj.set("status","C");
        	    userObj.set("enable","1");
        	    resultMap = SrmCommonUtil.saveDynamicObject("adm_userquery",userObj);
        	    // If this first save fails, the method stops before any supplier data is created.
        	    if(!(Boolean)resultMap.get("succed")){
                    return resultMap;
                }
		}
        
       
        
        
        //新建或加载供应商注册信息
        DynamicObject supplierObj =null;
        String billno=null;
        // With regsupplierid set, the existing registration is loaded and keeps its number.
        // Otherwise a new one gets a code-rule number.
        if (!ObjectUtils.isEmpty(param.get("regsupplierid")) && StringUtils.isNotEmpty(String.valueOf(param.get("regsupplierid")))) {
        	supplierObj = BusinessDataServiceHelper.loadSingle(Long.parseLong(param.get("regsupplierid")), "adm_supplier");
		}else
		{
			supplierObj= BusinessDataServiceHelper.newDynamicObject("adm_supplier");
			billno = CodeRuleUtil.getCodeRule("adm_supplierreg");
			// If no code rule yields a number, the credit code becomes the bill number.
			if(billno==null){
				billno = creditno;
			}
			supplierObj.set("number", billno);
		}
        boolean supplierlifecycle = SupplierLifeCycleManagerUtil.isEnableSupplierLifeCycleManager();
        Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgVaildRegistrationSet(enterprise, creditno);
        // The registration is flagged as a re-registration only when lifecycle management is on
        // and some organisation holds a quit or invalid record for this enterprise and credit
        // code.
        boolean isquitregister = !quitOrgSet.isEmpty() && supplierlifecycle;
        supplierObj.set("isquitregister", isquitregister);
        supplierObj.set("supplier_status", SupplierLifeCycleConstant.SUPSTATUS_REGISTER);
        supplierObj.set("name",enterprise);
        supplierObj.set("simplename",enterprise);
        supplierObj.set("linkman",name);
        supplierObj.set("phone",number);
        supplierObj.set("societycreditcode",creditno);
        supplierObj.set("dunsnumber",param.get("dunsnumber"));
        supplierObj.set("newphone", param.get("newphone"));
        supplierObj.set("newemail", param.get("email"));
        supplierObj.set("type", param.get("enterprisestype"));
        supplierObj.set("enterprisespros", param.get("enterprisespros"));
        supplierObj.set("idcard", param.get("idcard"));
        if (StringUtils.isNotEmpty(param.get("country"))) {
            // country must be a numeric id, or parseLong throws.
            supplierObj.set("country_id", Long.parseLong(param.get("country")));
        }
        supplierObj.set("creator",RequestContext.get().getUserId());
        supplierObj.set("createtime",date);
        supplierObj.set("status","A");
        supplierObj.set("enable","1");
        supplierObj.set("auditstatus","A");
        supplierObj.set("origin", "1");
        supplierObj.set("biztype","1");
        //License mode type 1: default org and createorg to the root org
        ILicenseService service = ServiceFactory.getService(ILicenseService.class);
        if (Objects.nonNull(service) && 1 == service.getModeType()) {
            //set org default value
            supplierObj.set("org", OrgUnitServiceHelper.getRootOrgId());
            supplierObj.set("createorg", OrgUnitServiceHelper.getRootOrgId());
        }
        //If the org is empty, reassign the org
        if (null == supplierObj.get("org")) {
            // Organisations are looked up only when none is set yet. They are assigned only if the
            // audit-org filter matches exactly one organisation; zero or several matches leave org
            // empty.
            Map<String, Object> orgResultMap = SrmCommonUtil.getAuditOrgFilter(null);
            if ((Boolean) orgResultMap.get("succed")) {
                QFilter orgQfilter = (QFilter) orgResultMap.get("message");
                DynamicObjectCollection orgs = QueryServiceHelper.query("bos_org", "id", orgQfilter.toArray());
                if (orgs.size() == 1) {
                    supplierObj.set("org", orgs.get(0).getLong("id"));
                    supplierObj.set("createorg", orgs.get(0).getLong("id"));
                }
            }
        }

        //目标供应商状态及待审核标识
        supplierObj.set("tarsupplierstatus","A");
        supplierObj.set("toexam",true);


        // Cloud company data is applied before the extension plugin, so plugin defaults can
        // override it.
        setSuplierDefaltValue(supplierObj,enterprise);


        // Builds one default contact row for the entry_link entry, using the entry's own item
        // type.
        EntryProp entryProp = (EntryProp) supplierObj.getDataEntityType().getProperties()
                .get("entry_link");
        EntryType entryType = entryProp.getItemType();

        DynamicObject row = new DynamicObject(entryType);
        row.set("seq",1);
        row.set("name1", name);
        boolean valid = true;
        String resMsg = "";
        // Requests with a version value take email and phone directly. Older requests derive the
        // contact from number, as an email or a phone.
        if (null != param.get("version")) {
            row.set("email1", param.get("email"));
            row.set("mobile1", param.get("phone"));
        }else {
            //子账号为邮箱
            if (StringUtils.isEmail(number)) {
                row.set("email1", number);
            } else if (StringUtils.isPhoneNumberValid(number)
                    || (Boolean) isPhone(number).get("succed")) {
                //子账号为手机号
                row.set("mobile1", number);
            } else {
                //子账号为其他不合法情况
                valid = false;
                // isPhone runs again here only to obtain the validator's error text for the
                // result.
                resMsg = isPhone(number).get("message").toString();
            }
        }
        row.set("isdefault_link",Boolean.TRUE);

        DynamicObjectCollection rows = supplierObj.getDynamicObjectCollection("entry_link");

        // On resubmission, existing contacts are dropped so the new row is the only default
        // contact.
        if (!ObjectUtils.isEmpty(param.get("regsupplierid")) && StringUtils.isNotEmpty(String.valueOf(param.get("regsupplierid")))) {
			rows.clear();
		}
        rows.add(row);
        //扩展插件设置供应商注册申请字段默认值
        PluginProxy<ISupplierRegSetDefValueService> pluginProxy = PluginProxy.create(
                new SupplierRegSetDefValueService(),
                ISupplierRegSetDefValueService.class,
                "SCM_SRM_SUPPLIERREGSETDEFVALUE_EXT",
                null);
        // The lambda needs an effectively final reference. callAfter runs the extension
        // implementations after the built-in SupplierRegSetDefValueService.
        DynamicObject finalSupplierObj = supplierObj;
        pluginProxy.callAfter(regService -> {
            regService.setFieldsDefValue(finalSupplierObj);
            return null;
        });
        try {
            if (valid) {
                // Saving happens only for a valid contact, and the id is read after the save so a
                // new record's id is available.
                resultMap = SrmCommonUtil.saveDynamicObject("adm_supplier",supplierObj);
                String supplierRegId = supplierObj.getString("id");
                // Links the user-query record created above to this registration. Its own save
                // result is not checked.
                if (null != userObj) {
                    userObj.set("supplierregid",supplierRegId);
                    SrmCommonUtil.saveDynamicObject("adm_userquery",userObj);
                }
                resultMap.put("id",supplierRegId);
            }
        }catch (KDBizException exception) {
            // A business exception during save becomes a failed result instead of propagating.
            resultMap.put("succed",false);
            resultMap.put("message",exception.getMessage());
        }


        //保存失败时删除该企业的srm_user数据
        if (valid && !(Boolean)resultMap.get("succed")) {
            QFilter qfilter = new QFilter("enterprise","=",enterprise);
            DeleteServiceHelper.delete("srm_user",new QFilter[]{qfilter});
        }


        // An invalid contact never reaches the save. The result reports the validator message and
        // the same srm_user cleanup runs.
        if (!valid) {
            resultMap.put("succed",valid);
            resultMap.put("message",resMsg);

            QFilter qfilter = new QFilter("enterprise","=",enterprise);
            DeleteServiceHelper.delete("srm_user",new QFilter[]{qfilter});
        }
        return resultMap;
    }

    /**
     * 从云端获取供应商数据的默认值
     */
    private void setSuplierDefaltValue(DynamicObject supplierObj, String enterprise) {
        // Company data is looked up by enterprise name. A null result leaves every field as set
        // from the request.
        CompanyInfo companyInfo = CloudDataUtils.getCompanyInfo(enterprise);
        if (companyInfo == null) {
            return;
        }

        supplierObj.set("artificialperson", companyInfo.getLegalPerson());
        supplierObj.set("regcapital", companyInfo.getRegistedMoney());
        supplierObj.set("regaddress", companyInfo.getAddress());
        supplierObj.set("regdate", companyInfo.getEstablisDate());
        supplierObj.set("staffnum", companyInfo.getInsuredPersons());
        supplierObj.set("summary", companyInfo.getProfile());
        supplierObj.set("bizscope", companyInfo.getBusinessScope());
        supplierObj.set("email", companyInfo.getEmail());
        supplierObj.set("complaintel", companyInfo.getPhone());

    }


    /**
     * Returns "succed" true unless PhoneValidator.check throws a KDBizException, whose message is
     * then stored under "message".
     */
    private Map<String, Object> isPhone(String number) {
        Map<String,Object> resultMap = new HashMap<>(16);
        resultMap.put("succed",Boolean.TRUE);
        try {
            PhoneValidator phoneValidator=new PhoneValidator(number, true);
            phoneValidator.check();
        }catch (KDBizException exception) {
            resultMap.put("succed",Boolean.FALSE);
            resultMap.put("message",exception.getMessage());
        }
        return resultMap;

    }
}
