/*
 * Validates self-service supplier registration input and sends verification codes. validateInfo
 * checks the name and the account through validNumber, then passes the running flag to
 * validEnterpriseInfos. validEnterpriseInfos runs the blacklist checks, the enterprise-name,
 * credit-number or ID-card duplicate checks and the external company check. validPhoneAneEmail
 * runs a separate account check driven by a registration record. The validators append their
 * messages to a StringBuilder supplied by the caller, so one builder collects the messages across
 * chained calls. The duplicate checks query entities such as srm_user, srm_supplierreg,
 * pur_supuser, bos_user and src_regexpert, mostly through getRegisterNumberRepeatData.
 */
package kd.scm.adm.service.valid;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.MessageUtils;
import kd.bos.message.api.EmailInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.util.PhoneValidator;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.scm.adm.common.AdmRegCommonUtils;
import kd.scm.common.cloudkingdee.CloudDataUtils;
import kd.scm.common.cloudkingdee.CompanyInfo;
import kd.scm.common.skyeye.QiChaChaApiUtil;
import kd.scm.common.skyeye.SkyEyeApiUtil;
import kd.scm.common.skyeye.config.QiChaChaConfig;
import kd.scm.common.skyeye.config.SkyEyeConfig;
import kd.scm.common.util.ParamUtil;
import kd.scm.common.util.QueryRecordUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.common.util.SupplierLifeCycleManagerUtil;
import kd.sdk.annotation.SdkPublic;

/**
 * Each method works only on its arguments and on database queries. The only field is the logger.
 */
@SdkPublic
public class AdmRegistValid {
    /**
     * Used by the credit-number overload of validEnterprise to log the quit-organisation set, and
     * by isPhone to log rejected accounts.
     */
    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Returns true only when all of these hold: the name is set and is not exactly
     * "administrator", the account passes validNumber, and validEnterpriseInfos passes. The
     * running flag is handed from check to check, and each later check returns it unchanged when
     * it finds nothing. A failure found early therefore still makes the final result false. The
     * param map must hold a "number" key; the name and enterprise keys may be absent.
     */
    public Boolean validateInfo(HashMap<String, String> param, StringBuilder result) {
        String name = param.get("name");
        String number = null;
        Boolean isSucced = true;
        // The "number" value is trimmed before the emptiness test, so the key must be present. A
        // blank value leaves number null, and validNumber then reports the account as missing.
        if (!param.get("number").trim().isEmpty()) {
            number = param.get("number");
            // strip the +86 country prefix from mainland mobile numbers
            if (number.contains("+86") && number.length() == 14) {
                // Example: "+8613800000000" has 14 characters and becomes "13800000000".
                // "+86-13800000000" has 15 characters, so it is kept as it is.
                number = number.substring(3, 14);
            }
        }

        // A null or whitespace-only name fails without returning, so the account and enterprise
        // checks still run and add their own messages.
        if (name == null || name.trim().equals("")) {
            result.append(ResManager.loadKDString("请填写正确的姓名。", "AdmRegisterPlugin_12", "scm-adm-formplugin", new Object[0]));
            result.append("\n");
            isSucced = false;
        }

        // This comparison is exact and case-sensitive, so "Administrator" passes here. It is
        // rejected in validPhoneAneEmail, which lowercases the name first.
        if (StringUtils.equals("administrator", name)) {
            result.append(ResManager.loadKDString("不能注册用户名为“administrator”的用户。", "AdmRegisterPlugin_033", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        // validNumber returns the incoming flag unchanged when the account is free, so any name
        // failure above survives into validEnterpriseInfos.
        isSucced = this.validNumber(number, result, isSucced);
        return this.validEnterpriseInfos(isSucced, param, result, number);
    }

    /**
     * Type "7" switches the checks from enterprise name plus credit number to an ID card.
     * Blacklist hits are examined first and, when found, only produce a message; the duplicate
     * checks in the same else-if chain then do not run. With no blacklist hit, the supplier
     * life-cycle switch selects the overloads that take the enterprise name. Those overloads skip
     * the duplicate lookups when getQuitOrInvalidOrgVaildRegistrationSet returns a non-empty set.
     */
    public Boolean validEnterpriseInfos(Boolean isSucced, HashMap<String, String> param, StringBuilder result, String number) {
        String enterprise = param.get("enterprise");
        String creditno = param.get("creditno");
        String type = param.get("type");
        String idcard = param.get("idcard");
        boolean supplierlifecycle = SupplierLifeCycleManagerUtil.isEnableSupplierLifeCycleManager();
        boolean validEnterprise = true;
        boolean validCreditno = true;
        boolean validSkyeye = true;
        boolean isBlackEnterpirse = false;
        boolean isBlackCreditno = false;
        boolean isBlackPerson = false;
        String country = param.get("country");
        // The blacklist lookup by name runs only for non-"7" types, and the lookup by ID card only
        // for type "7".
        if (!"7".equals(type)) {
            if (StringUtils.isNotBlank(enterprise) && SrmCommonUtil.isBlackEnterpirse(0L, null, enterprise)) {
                isBlackEnterpirse = true;
            }
        } else if (StringUtils.isNotBlank(idcard) && SrmCommonUtil.isBlackPerson(idcard)) {
            isBlackPerson = true;
        }

        // The credit number is looked up on the blacklist for every type. A blank credit number is
        // never looked up here and can only fail later, in the credit-number check.
        if (StringUtils.isNotBlank(creditno) && SrmCommonUtil.isBlackEnterpirse(0L, creditno, null)) {
            isBlackCreditno = true;
        }

        // When both the name and the credit number are blacklisted, one combined message is
        // appended. A country value that is non-empty and not "true" picks the alternative
        // wording, the same test that selects validAbroadCreditno below.
        if (isBlackEnterpirse && isBlackCreditno) {
            String msg = ResManager.loadResFormat("企业名称（%1）、信用代码（%2）状态异常，请联系采购方。", "AdmRegisterPlugin_13", "scm-adm-formplugin", new Object[]{enterprise, creditno});
            // Example: country "false" or "no" switches the wording. Country null, "" or "TRUE"
            // keeps the credit-code wording, since Boolean.parseBoolean ignores case.
            if (StringUtils.isNotEmpty(country) && !Boolean.parseBoolean(country)) {
                msg = ResManager.loadResFormat("企业名称（%1）、邓白氏编码（%2）状态异常，请联系采购方。", "AdmRegisterPlugin_51", "scm-adm-formplugin", new Object[]{enterprise, creditno});
            }

            result.append(msg);
        } else if (isBlackPerson) {
            result.append(ResManager.loadResFormat("身份证号“%1”状态异常，请联系采购方。", "AdmRegisterPlugin_55", "scm-adm-formplugin", new Object[]{idcard}));
        } else if (isBlackEnterpirse) {
            result.append(ResManager.loadResFormat("企业名称（%1）状态异常，请联系采购方。", "AdmRegisterPlugin_4", "scm-adm-formplugin", new Object[]{enterprise}));
        } else if (isBlackCreditno && (null == type || !"7".equals(type))) {
            String msg = ResManager.loadResFormat("信用代码（%1）状态异常，请联系采购方。", "AdmRegisterPlugin_8", "scm-adm-formplugin", new Object[]{creditno});
            if (StringUtils.isNotEmpty(country) && !Boolean.parseBoolean(country)) {
                msg = ResManager.loadResFormat("邓白氏编码（%1）状态异常，请联系采购方。", "AdmRegisterPlugin_52", "scm-adm-formplugin", new Object[]{creditno});
            }

            result.append(msg);
        } else if (supplierlifecycle) {
            if (!"7".equals(type)) {
                validEnterprise = this.validEnterprise(enterprise, creditno, result, number, isSucced);
            }

            // A missing type counts as an enterprise type here, and again at the external company
            // check below.
            if (null == type || !"7".equals(type)) {
                if (StringUtils.isNotEmpty(country) && !Boolean.parseBoolean(country)) {
                    validCreditno = this.validAbroadCreditno(enterprise, creditno, result, isSucced);
                } else {
                    validCreditno = this.validCreditno(enterprise, creditno, result, isSucced);
                }
            }

            // For type "7" the ID-card result is stored in validCreditno, so the final conjunction
            // needs no separate flag.
            if ("7".equals(type)) {
                validCreditno = this.validIdCard(enterprise, idcard, result, isSucced);
            }
        } else {
            if (!"7".equals(type)) {
                validEnterprise = this.validEnterprise(enterprise, result, number, isSucced);
            }

            if (null == type || !"7".equals(type)) {
                if (StringUtils.isNotEmpty(country) && !Boolean.parseBoolean(country)) {
                    validCreditno = this.validAbroadCreditno(creditno, result, isSucced);
                } else {
                    validCreditno = this.validCreditno(creditno, result, isSucced);
                }
            }

            if ("7".equals(type)) {
                validCreditno = this.validIdCard(idcard, result, isSucced);
            }
        }

        // This check runs even after a blacklist hit or a failed duplicate check, so its message
        // can follow theirs. With no external configuration it simply returns isSucced.
        if (null == type || !"7".equals(type)) {
            validSkyeye = this.validSkyEye(enterprise, creditno, result, isSucced);
        }

        // Example: the enterprise name is free but the credit number already exists in srm_user.
        // validCreditno is then false, so the whole result is false even when validSkyEye passes.
        return validEnterprise && validCreditno && validSkyeye && !isBlackEnterpirse && !isBlackCreditno && !isBlackPerson;
    }

    /**
     * Generates a six-digit code and sends it by SMS when the account passes a phone test, or by
     * email when it is an email address. The code is returned under "code". An account that
     * matches neither gets no message and an empty map, so a missing "code" means nothing was
     * sent. The fun value is inserted into both message texts and into the email title.
     */
    public HashMap<String, Object> getCodeAndSendMsg(String account, String fun) {
        HashMap<String, Object> result = new HashMap<>(2);
        String randomStr = createRandNum();
        String msg = ResManager.loadResFormat("验证码：%1。您正在使用短信验证码%2功能，该验证码仅用于身份验证，请勿泄露给他人使用。", "AdmCommonUtils_0", "scm-adm-common", new Object[]{randomStr, fun});
        String emailmsg = ResManager.loadResFormat("验证码：%1。您正在使用邮箱验证码%2功能，该验证码仅用于身份验证，请勿泄露给他人使用。", "AdmCommonUtils_1", "scm-adm-common", new Object[]{randomStr, fun});
        // Applies the same +86 stripping as validateInfo before the phone tests, so
        // "+8613800000000" is both validated and texted as "13800000000".
        if (StringUtils.isNotBlank(account) && account.contains("+86") && account.length() == 14) {
            account = account.substring(3, 14);
        }

        // An account counts as a phone when either StringUtils.isPhoneNumberValid or the
        // PhoneValidator check in isPhone accepts it. The email path is tried only when both
        // reject it.
        if (!StringUtils.isPhoneNumberValid(account) && !(Boolean)this.isPhone(account).get("succed")) {
            if (StringUtils.isEmail(account)) {
                // Sends a plain-text email to the single account address. The code is put into the
                // result only after sendEmail returns.
                EmailInfo emailInfo = new EmailInfo();
                emailInfo.setContentMimeType("TEXT");
                List<String> receivers = new ArrayList<>();
                receivers.add(account);
                emailInfo.setReceiver(receivers);
                emailInfo.setTitle(ResManager.loadResFormat("邮箱%1验证码", "AdmCommonUtils_7", "scm-adm-common", new Object[]{fun}));
                emailInfo.setContent(emailmsg);
                MessageServiceHelper.sendEmail(emailInfo);
                result.put("code", randomStr);
            }
        } else {
            // The SMS goes to the account after any +86 prefix has been stripped.
            MessageUtils.sendMessage(account, msg);
            result.put("code", randomStr);
        }

        return result;
    }

    /**
     * SkyEyeConfig takes precedence: QiChaChaConfig is consulted only when no SkyEyeConfig record
     * exists. With neither configured, the incoming flag is returned unchanged. A failed
     * verification appends the same message in both cases and returns false. A passed verification
     * never turns a false flag into true.
     */
    public Boolean validSkyEye(String enterprise, String creditno, StringBuilder result, Boolean isSucced) {
        DynamicObject skyEyeDyo = SkyEyeConfig.getSkyEyeConfig();
        if (null != skyEyeDyo) {
            if (!SkyEyeApiUtil.verifySupplier(enterprise, creditno)) {
                result.append(ResManager.loadKDString("“企业名称-统一社会信用代码”天眼查校验没有通过，请填写正确有效的信息。", "AdmRegisterPlugin_21", "scm-adm-formplugin", new Object[0]));
                isSucced = false;
            }
        } else {
            DynamicObject qiChaChaDyo = QiChaChaConfig.getQiChaChaConfig();
            if (null != qiChaChaDyo && !QiChaChaApiUtil.verifySupplier(enterprise, creditno)) {
                result.append(ResManager.loadKDString("“企业名称-统一社会信用代码”天眼查校验没有通过，请填写正确有效的信息。", "AdmRegisterPlugin_21", "scm-adm-formplugin", new Object[0]));
                isSucced = false;
            }
        }

        return isSucced;
    }

    /**
     * Checks the phone or email of a registration record. verifytype "1" validates the phone; any
     * other value validates the email. Both paths then run the same chain: blacklist, platform
     * users, registered-user count, and finally lookups across srm_user, srm_supplierreg,
     * pur_supuser and src_regexpert that decide the message. The returned map carries "issuccess",
     * and may also carry "id" of an existing record or "ignore". Maps returned by the sub-checks
     * are passed back as they are.
     */
    public Map<String, Object> validPhoneAneEmail(DynamicObject regModel, StringBuilder result) {
        String srmAPPId = "XV1IC150UR4";
        // suppliercount is read from the system control parameters of the application with this
        // id. An empty value leaves count at 0, which makes getDealPurSupuserResMap skip the count
        // check entirely.
        String suppliercout = ParamUtil.getSysCtrlParam(srmAPPId, "suppliercount");
        int count = 0;
        if (StringUtils.isNotEmpty(suppliercout)) {
            // A non-numeric parameter makes parseInt throw NumberFormatException out of this
            // method.
            count = Integer.parseInt(suppliercout);
        }

        String phone = regModel.getString("phone");
        if (StringUtils.isNotEmpty(phone)) {
            // a phone stored as "<area code>-<number>" keeps only the number part
            String[] split = phone.split("-");
            // Example: "86-13800000000" becomes "13800000000". A phone with no hyphen stays whole;
            // with more than one hyphen, only the second piece is kept.
            if (split.length > 1) {
                phone = split[1];
            }
        }

        String name = regModel.getString("name");
        String email = regModel.getString("email");
        String enterprisesname = regModel.getString("enterprisesname");
        String verifytype = regModel.getString("verifytype");
        Map<String, Object> resMap = new HashMap<>(16);
        // Every check from here on returns at its first failure and leaves exactly one message in
        // result.
        if (StringUtils.isBlank(name)) {
            result.append(ResManager.loadKDString("注册人姓名不能为空。", "AdmRegisterPlugin_60", "scm-adm-formplugin", new Object[0]));
            resMap.put("issuccess", false);
            return resMap;
        } else {
            // This comparison is case-insensitive, so "Administrator" is rejected too, unlike the
            // exact test in validateInfo.
            if (StringUtils.isNotBlank(name) && StringUtils.equals("administrator", name.toLowerCase())) {
                result.append(ResManager.loadKDString("不能注册用户名为“administrator”的用户。", "AdmRegisterPlugin_033", "scm-adm-formplugin", new Object[0]));
                resMap.put("issuccess", false);
                return resMap;
            } else if ("1".equals(verifytype)) {
                if (StringUtils.isEmpty(phone)) {
                    result.append(ResManager.loadKDString("手机号不能为空。", "AdmRegisterPlugin_43", "scm-adm-formplugin", new Object[0]));
                    resMap.put("issuccess", false);
                    return resMap;
                } else {
                    // The format test uses the stored phone, including any hyphenated prefix,
                    // while the lookups below use the stripped phone. getDealBlackUserResMap also
                    // receives the stored value.
                    Map<String, Object> phoneResMap = AdmRegCommonUtils.isPhone(regModel.getString("phone"));
                    if (!Boolean.parseBoolean(String.valueOf(phoneResMap.get("succed")))) {
                        result.append(ResManager.loadKDString("手机号格式错误。", "AdmRegisterPlugin_44", "scm-adm-formplugin", new Object[0]));
                        resMap.put("issuccess", false);
                        return resMap;
                    } else {
                        if (phone == null || phone.trim().equals("")) {
                            if (email == null || email.trim().equals("")) {
                                resMap.put("ignore", "true");
                                resMap.put("issuccess", false);
                                return resMap;
                            }
                        }

                        // A non-empty map from a sub-check means it has already appended its
                        // message and set issuccess to false, so it is returned unchanged.
                        Map<String, Object> dealBlackUserResMap = this.getDealBlackUserResMap(regModel.getString("phone"), email, result);
                        if (dealBlackUserResMap.size() > 0) {
                            return dealBlackUserResMap;
                        } else {
                            // bosUser is filled by getDealPurBosUserResMap as an out-parameter and
                            // is read later for the approved-account message.
                            List<String> bosUser = new ArrayList<>();
                            Map<String, Object> dealPurBosUserResMap = this.getDealPurBosUserResMap(bosUser, phone, email, result);
                            if (dealPurBosUserResMap.size() > 0) {
                                return dealPurBosUserResMap;
                            } else {
                                List<String> srmUser = this.getSrmUser(phone, email);
                                List<String> srmSupplierReg = this.getsrmSupplierReg(phone, email);
                                // isSupRegs is true when a registration with status A, B or D
                                // matches. It relaxes both the count limit and the
                                // approved-account message below.
                                boolean isSupRegs = this.getIsOnSupReg(phone, email);
                                Map<String, Object> dealPurSupuserResMap = this.getDealPurSupuserResMap(phone, email, count, result);
                                // The count limit stops registration only when no such matching
                                // registration exists.
                                if (dealPurSupuserResMap.size() > 0 && !isSupRegs) {
                                    return dealPurSupuserResMap;
                                } else {
                                    List<String> purSupUser = this.getpurSupUser(phone, email);
                                    List<String> srcRegexpert = this.getSrcRegexpert(phone, email);
                                    // number prefers the phone and falls back to the email for the
                                    // messages.
                                    String number = email;
                                    if (StringUtils.isNotEmpty(phone)) {
                                        number = phone;
                                    }

                                    // If none of the five lookups finds anything, the account is
                                    // free and success is returned at once with no message.
                                    if (!srcRegexpert.isEmpty() || !bosUser.isEmpty() || !purSupUser.isEmpty() || !srmSupplierReg.isEmpty() || !srmUser.isEmpty()) {
                                        // The approved-account case needs four things: a platform
                                        // user and a supplier user both exist, count is at most 1,
                                        // and no matching registration exists. Example: phone
                                        // "13800000000" is entered, but the platform user was
                                        // found by email only and holds phone "13900000000".
                                        // bosUser then lacks the entered phone, so the message
                                        // shows the email.
                                        if (!bosUser.isEmpty() && !purSupUser.isEmpty() && count <= 1 && !isSupRegs) {
                                            String accountNumber = number;
                                            if (!bosUser.contains(number)) {
                                                accountNumber = email;
                                            }

                                            result.append(ResManager.loadResFormat("此账号“%1”已审批通过，请点击“登录”按钮进入系统。", "AdmRegisterPlugin_11", "scm-adm-formplugin", new Object[]{number == null ? "" : accountNumber}));
                                        } else {
                                            // A registration record exists: its status decides the
                                            // message and may supply the id of an existing record.
                                            if (!srmSupplierReg.isEmpty()) {
                                                String supplierRegAuditstatus = this.getSupplierRegAuditstatus(phone, email, enterprisesname);
                                                Map<String, Object> registerMsgByAuditstatusMap = this.getRegisterMsgByAuditstatusMap(supplierRegAuditstatus, number, bosUser, email, enterprisesname, purSupUser);
                                                // The id and the message are copied separately. A
                                                // result can therefore carry an id with no message
                                                // and still succeed.
                                                if (null != registerMsgByAuditstatusMap.get("id")) {
                                                    resMap.put("id", registerMsgByAuditstatusMap.get("id"));
                                                }

                                                if (null != registerMsgByAuditstatusMap.get("msg")) {
                                                    result.append(registerMsgByAuditstatusMap.get("msg"));
                                                }
                                            } else if (!srcRegexpert.isEmpty()) {
                                                result.append(ResManager.loadResFormat("此账号（%1）已在寻源专家资料中存在，无法注册成为供应商用户。", "AdmRegisterPlugin_37", "scm-adm-formplugin", new Object[]{number == null ? "" : number}));
                                                resMap.remove("id");
                                            }
                                        }
                                    } else {
                                        resMap.put("issuccess", true);
                                        return resMap;
                                    }

                                    // Success depends on result being empty, so the caller must
                                    // pass an empty StringBuilder. Text left over from earlier
                                    // calls makes this return false.
                                    if (result.length() == 0) {
                                        resMap.put("issuccess", true);
                                    } else {
                                        resMap.put("issuccess", false);
                                    }

                                    if (count > 1 && result.length() == 0) {
                                        resMap.put("issuccess", true);
                                    }

                                    return resMap;
                                }
                            }
                        }
                    }
                }
            } else if (StringUtils.isEmpty(email)) {
                result.append(ResManager.loadKDString("邮箱不能为空。", "AdmRegisterPlugin_45", "scm-adm-formplugin", new Object[0]));
                resMap.put("issuccess", false);
                return resMap;
            } else if (!StringUtils.isEmail(email)) {
                result.append(ResManager.loadKDString("邮箱格式错误。", "AdmRegisterPlugin_46", "scm-adm-formplugin", new Object[0]));
                resMap.put("issuccess", false);
                return resMap;
            } else {
                if (phone == null || phone.trim().equals("")) {
                    if (email == null || email.trim().equals("")) {
                        resMap.put("ignore", "true");
                        resMap.put("issuccess", false);
                        return resMap;
                    }
                }

                Map<String, Object> dealBlackUserResMap = this.getDealBlackUserResMap(regModel.getString("phone"), email, result);
                if (dealBlackUserResMap.size() > 0) {
                    return dealBlackUserResMap;
                } else {
                    // From here the email path repeats the phone path step for step, so a change
                    // to one belongs in both.
                    List<String> bosUser = new ArrayList<>();
                    Map<String, Object> dealPurBosUserResMap = this.getDealPurBosUserResMap(bosUser, phone, email, result);
                    if (dealPurBosUserResMap.size() > 0) {
                        return dealPurBosUserResMap;
                    } else {
                        List<String> srmUser = this.getSrmUser(phone, email);
                        List<String> srmSupplierReg = this.getsrmSupplierReg(phone, email);
                        boolean isSupRegs = this.getIsOnSupReg(phone, email);
                        Map<String, Object> dealPurSupuserResMap = this.getDealPurSupuserResMap(phone, email, count, result);
                        if (dealPurSupuserResMap.size() > 0 && !isSupRegs) {
                            return dealPurSupuserResMap;
                        } else {
                            List<String> purSupUser = this.getpurSupUser(phone, email);
                            List<String> srcRegexpert = this.getSrcRegexpert(phone, email);
                            String number = email;
                            if (StringUtils.isNotEmpty(phone)) {
                                number = phone;
                            }

                            if (!srcRegexpert.isEmpty() || !bosUser.isEmpty() || !purSupUser.isEmpty() || !srmSupplierReg.isEmpty() || !srmUser.isEmpty()) {
                                if (!bosUser.isEmpty() && !purSupUser.isEmpty() && count <= 1 && !isSupRegs) {
                                    String accountNumber = number;
                                    if (!bosUser.contains(number)) {
                                        accountNumber = email;
                                    }

                                    result.append(ResManager.loadResFormat("此账号“%1”已审批通过，请点击“登录”按钮进入系统。", "AdmRegisterPlugin_11", "scm-adm-formplugin", new Object[]{number == null ? "" : accountNumber}));
                                } else {
                                    if (!srmSupplierReg.isEmpty()) {
                                        String supplierRegAuditstatus = this.getSupplierRegAuditstatus(phone, email, enterprisesname);
                                        Map<String, Object> registerMsgByAuditstatusMap = this.getRegisterMsgByAuditstatusMap(supplierRegAuditstatus, number, bosUser, email, enterprisesname, purSupUser);
                                        if (null != registerMsgByAuditstatusMap.get("id")) {
                                            resMap.put("id", registerMsgByAuditstatusMap.get("id"));
                                        }

                                        if (null != registerMsgByAuditstatusMap.get("msg")) {
                                            result.append(registerMsgByAuditstatusMap.get("msg"));
                                        }
                                    } else if (!srcRegexpert.isEmpty()) {
                                        result.append(ResManager.loadResFormat("此账号（%1）已在寻源专家资料中存在，无法注册成为供应商用户。", "AdmRegisterPlugin_37", "scm-adm-formplugin", new Object[]{number == null ? "" : number}));
                                        resMap.remove("id");
                                    }
                                }
                            } else {
                                resMap.put("issuccess", true);
                                return resMap;
                            }

                            if (result.length() == 0) {
                                resMap.put("issuccess", true);
                            } else {
                                resMap.put("issuccess", false);
                            }

                            if (count > 1 && result.length() == 0) {
                                resMap.put("issuccess", true);
                            }

                            return resMap;
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the numbers of enabled srm_user rows whose number equals the phone when one is
     * given, otherwise the email. When both are given, only the phone is compared.
     */
    private List<String> getSrmUser(String phone, String email) {
        List<String> srmUser = new ArrayList<>();
        QFilter srmUserQf = new QFilter("enable", "=", "1");
        if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(email)) {
            srmUserQf.and(new QFilter("number", "=", phone));
        } else if (StringUtils.isNotEmpty(phone)) {
            srmUserQf.and(new QFilter("number", "=", phone));
        } else {
            srmUserQf.and(new QFilter("number", "=", email));
        }

        this.getRegisterNumberRepeatData(srmUser, srmUserQf, "srm_user", "id,number", "number");
        return srmUser;
    }

    /**
     * Matches registrations by their phone column, which is compared with the email as well, and
     * by the newphone or newemail columns. With both values given, a newphone match also needs
     * newemail to match. With only one value, newphone or newemail alone is enough.
     */
    private List<String> getsrmSupplierReg(String phone, String email) {
        List<String> srmSupplierReg = new ArrayList<>();
        QFilter srmSupplierRegQf = null;
        if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(email)) {
            srmSupplierRegQf = new QFilter("phone", "=", phone);
            srmSupplierRegQf.or(new QFilter("phone", "=", email));
            QFilter qf = new QFilter("newphone", "=", phone);
            qf.and(new QFilter("newemail", "=", email));
            srmSupplierRegQf.or(qf);
        } else if (StringUtils.isNotEmpty(phone)) {
            srmSupplierRegQf = new QFilter("phone", "=", phone);
            QFilter qf = new QFilter("newphone", "=", phone);
            srmSupplierRegQf.or(qf);
        } else {
            srmSupplierRegQf = new QFilter("phone", "=", email);
            QFilter qf = new QFilter("newemail", "=", email);
            srmSupplierRegQf.or(qf);
        }

        this.getRegisterNumberRepeatData(srmSupplierReg, srmSupplierRegQf, "srm_supplierreg", "id,number", "number");
        return srmSupplierReg;
    }

    /**
     * Collects enabled supplier-user rows whose linked user has this phone or this email. When
     * both are given either one is enough, unlike getSrmUser.
     */
    private List<String> getpurSupUser(String phone, String email) {
        List<String> purSupUser = new ArrayList<>();
        QFilter purSupUserQf = new QFilter("enable", "=", "1");
        if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(email)) {
            purSupUserQf.and((new QFilter("user.phone", "=", phone)).or("user.email", "=", email));
        } else if (StringUtils.isNotEmpty(phone)) {
            purSupUserQf.and(new QFilter("user.phone", "=", phone));
        } else {
            purSupUserQf.and(new QFilter("user.email", "=", email));
        }

        this.getRegisterNumberRepeatData(purSupUser, purSupUserQf, "pur_supuser", "id,number", "number");
        return purSupUser;
    }

    /**
     * Finds sourcing-expert records by telephone or email, with no enable filter; when both are
     * given, either field matching is enough.
     */
    private List<String> getSrcRegexpert(String phone, String email) {
        List<String> srcRegexpert = new ArrayList<>();
        QFilter srcRegexpertQf = null;
        if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(email)) {
            srcRegexpertQf = (new QFilter("telephone", "=", phone)).or("email", "=", email);
        } else if (StringUtils.isNotEmpty(phone)) {
            srcRegexpertQf = new QFilter("telephone", "=", phone);
        } else {
            srcRegexpertQf = new QFilter("email", "=", email);
        }

        this.getRegisterNumberRepeatData(srcRegexpert, srcRegexpertQf, "src_regexpert", "id,number", "number");
        return srcRegexpert;
    }

    private boolean getIsOnSupReg(String phone, String email) {
        QFilter purSupUserQf = new QFilter("enable", "=", "1");
        if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(email)) {
            purSupUserQf.and((new QFilter("user.phone", "=", phone)).or("user.email", "=", email));
        } else if (StringUtils.isNotEmpty(phone)) {
            purSupUserQf.and(new QFilter("user.phone", "=", phone));
        } else {
            purSupUserQf.and(new QFilter("user.email", "=", email));
        }

        List<String> regauditstatusList = new ArrayList<>(16);
        regauditstatusList.add("A");
        regauditstatusList.add("B");
        regauditstatusList.add("D");
        // Only statuses A, B and D count here. Unlike getsrmSupplierReg, newphone is not compared.
        QFilter qFilter = new QFilter("auditstatus", "in", regauditstatusList);
        QFilter phoneQFilter = null;
        if (StringUtils.isNotEmpty(phone)) {
            phoneQFilter = new QFilter("phone", "=", phone);
        }

        if (StringUtils.isNotEmpty(email)) {
            if (null != phoneQFilter) {
                phoneQFilter.or(new QFilter("phone", "=", email));
            } else {
                phoneQFilter = new QFilter("phone", "=", email);
            }

            phoneQFilter.or(new QFilter("newemail", "=", email));
        }

        qFilter.and(phoneQFilter);
        return QueryServiceHelper.exists("srm_supplierreg", qFilter.toArray());
    }

    /**
     * Looks up blacklist rows with blacktype "1" and auditstatus "C" whose phone equals or ends
     * with the phone, or whose email equals the email. The first row whose phone equals or
     * contains the phone, or whose email matches, appends one message and yields issuccess false.
     * An empty map means not blacklisted. Example: a stored phone "86-13800000000" blocks the
     * input "13800000000".
     */
    private Map<String, Object> getDealBlackUserResMap(String phone, String email, StringBuilder result) {
        QFilter qFilter = new QFilter("phone", "=", phone);
        qFilter.or("email", "=", email);
        qFilter.or("phone", "like", "%" + phone);
        QFilter qF = new QFilter("blacktype", "=", "1");
        qF.and("auditstatus", "=", "C");
        qF.and(qFilter);
        DynamicObjectCollection blackpersons = QueryServiceHelper.query("srm_blackperson", "phone,email", qF.toArray());
        Map<String, Object> resMap = new HashMap<>(16);

        for (DynamicObject row : blackpersons) {
            String userPhone = row.getString("phone");
            String userEmail = row.getString("email");
            // The phone test comes first in each row, so a row that matches on both phone and
            // email reports the phone.
            if (StringUtils.isNotEmpty(phone) && (phone.equals(userPhone) || userPhone != null && userPhone.contains(phone))) {
                result.append(ResManager.loadKDString("手机号“{0}”状态异常，请联系采购方。", "AdmRegisterPlugin_41", "scm-adm-formplugin", new Object[]{userPhone}));
                resMap.put("issuccess", false);
                return resMap;
            }

            if (StringUtils.isNotEmpty(email) && email.equals(userEmail)) {
                result.append(ResManager.loadKDString("邮箱“{0}”状态异常，请联系采购方。", "AdmRegisterPlugin_42", "scm-adm-formplugin", new Object[]{userEmail}));
                resMap.put("issuccess", false);
                return resMap;
            }
        }

        return resMap;
    }

    /**
     * Checks enabled platform users whose phone ends with the phone or whose email equals the
     * email. A user whose type is in category "1", and whose phone or email matches exactly,
     * blocks the registration with a message. A matching user of the category "2" type numbered
     * "PT03" is added to bosUser instead; if no such type exists, a user of any other type is
     * added. An empty map means no block.
     */
    private Map<String, Object> getDealPurBosUserResMap(List<String> bosUser, String phone, String email, StringBuilder result) {
        QFilter bosUserQf = new QFilter("enable", "=", "1");
        if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(email)) {
            bosUserQf.and((new QFilter("phone", "like", "%" + phone)).or(new QFilter("email", "=", email)));
        } else if (StringUtils.isNotEmpty(phone)) {
            // With only a phone, the email column is compared with the phone as well, so a user
            // whose email field holds that phone number still matches.
            bosUserQf.and((new QFilter("phone", "like", "%" + phone)).or("email", "=", phone));
        } else {
            // With only an email, the phone column is matched as a suffix of the email.
            bosUserQf.and((new QFilter("phone", "like", "%" + email)).or("email", "=", email));
        }

        QFilter qFilter = new QFilter("category", "=", "1");
        qFilter.or(new QFilter("category", "=", "2"));
        DynamicObjectCollection usertype = QueryServiceHelper.query("bos_usertype", "id,category,number", qFilter.toArray());
        Set<Long> userTypeIds = new HashSet<>(16);
        // Stays 0 when no category "2" type has number "PT03"; every matching user outside
        // category "1" then goes into bosUser.
        long supplierTypeId = 0L;

        for (DynamicObject row : usertype) {
            if ("1".equals(row.getString("category"))) {
                userTypeIds.add(row.getLong("id"));
            }

            if ("2".equals(row.getString("category")) && "PT03".equals(row.getString("number"))) {
                supplierTypeId = row.getLong("id");
            }
        }

        DynamicObjectCollection bosUsers = QueryServiceHelper.query("bos_user", "id,phone,email,usertypes.fbasedataid.id", bosUserQf.toArray());
        Map<String, Object> resMap = new HashMap<>(16);

        for (DynamicObject row : bosUsers) {
            String userPhone = row.getString("phone");
            String userEmail = row.getString("email");
            // Each row carries one user type id, and a row whose type is in the category "1" set
            // is never added to bosUser.
            long usertypeId = row.getLong("usertypes.fbasedataid.id");
            if (userTypeIds.contains(usertypeId)) {
                if (StringUtils.isNotEmpty(phone) && phone.equals(userPhone)) {
                    result.append(ResManager.loadKDString("手机号“{0}”无法完成注册，请更换联系方式重试。", "AdmRegisterPlugin_56", "scm-adm-formplugin", new Object[]{phone}));
                    resMap.put("issuccess", false);
                    return resMap;
                }

                if (StringUtils.isNotEmpty(email) && email.equals(userEmail)) {
                    result.append(ResManager.loadKDString("邮箱“{0}”无法完成注册，请更换联系方式重试。", "AdmRegisterPlugin_57", "scm-adm-formplugin", new Object[]{email}));
                    resMap.put("issuccess", false);
                    return resMap;
                }
            } else if (0L == supplierTypeId || supplierTypeId == usertypeId) {
                if (StringUtils.isNotEmpty(phone) && phone.equals(userPhone)) {
                    bosUser.add(userPhone);
                } else if (StringUtils.isNotEmpty(email) && email.equals(userEmail)) {
                    if (StringUtils.isNotEmpty(userPhone)) {
                        bosUser.add(userPhone);
                    } else {
                        bosUser.add(userEmail);
                    }
                }
            }
        }

        return resMap;
    }

    /**
     * Enforces the suppliercount limit on srm_user rows whose number equals the phone or email, or
     * whose email equals the email; count 0 skips the check. With both values given, a row whose
     * number and email columns both miss the phone, and whose email also differs from the entered
     * email, blocks at once. Otherwise matching rows are counted, and reaching count blocks.
     * Example: count 2, phone only, two rows numbered with the phone gives userCount 2 >= 2, so
     * the phone message is appended.
     */
    private Map<String, Object> getDealPurSupuserResMap(String phone, String email, int count, StringBuilder result) {
        Map<String, Object> resMap = new HashMap<>(16);
        if (count == 0) {
            return resMap;
        } else {
            QFilter qFilter = null;
            if (StringUtils.isNotEmpty(phone)) {
                qFilter = new QFilter("number", "=", phone);
            }

            if (StringUtils.isNotEmpty(email)) {
                if (null != qFilter) {
                    qFilter.or(new QFilter("number", "=", email));
                } else {
                    qFilter = new QFilter("number", "=", email);
                }

                qFilter.or(new QFilter("email", "=", email));
            }

            if (qFilter == null) {
                return resMap;
            } else {
                // srm_user is not filtered on enable here, unlike getSrmUser, so disabled rows
                // count as well.
                DynamicObjectCollection srmUsers = QueryServiceHelper.query("srm_user", "id,number,email", qFilter.toArray());
                int userCount = 0;

                for (DynamicObject row : srmUsers) {
                    String userPhone = row.getString("number");
                    String userEmail = row.getString("email");
                    if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(email)) {
                        // Example: phone and email are both entered, and a row was found only
                        // because its number equals the email while its email column differs. That
                        // row blocks here.
                        if (!phone.equals(userPhone) && !phone.equals(userEmail) && !email.equals(userEmail)) {
                            result.append(ResManager.loadKDString("手机号或者邮箱已注册，不允许重复注册。", "AdmRegisterPlugin_40", "scm-adm-formplugin", new Object[0]));
                            resMap.put("issuccess", false);
                            return resMap;
                        }

                        ++userCount;
                    } else if (StringUtils.isNotEmpty(phone)) {
                        if (phone.equals(userPhone)) {
                            ++userCount;
                        }
                    } else if (email.equals(userEmail)) {
                        ++userCount;
                    }
                }

                // The message names the phone when one was entered, otherwise the email.
                if (userCount >= count) {
                    String msg = ResManager.loadKDString("邮箱“{0}”已注册，不允许重复注册。", "AdmRegisterPlugin_48", "scm-adm-formplugin", new Object[]{email});
                    if (StringUtils.isNotEmpty(phone)) {
                        msg = ResManager.loadKDString("手机号“{0}”已注册，不允许重复注册。", "AdmRegisterPlugin_47", "scm-adm-formplugin", new Object[]{phone});
                    }

                    result.append(msg);
                    resMap.put("issuccess", false);
                    return resMap;
                }

                return resMap;
            }
        }
    }

    /**
     * Checks one account value, phone or email, against the blacklist and then against five
     * registration sources using exact matches. A hit appends one message and returns false; no
     * hit returns isSucced unchanged. An empty value appends the missing-account message and
     * returns false.
     */
    public Boolean validNumber(String number, StringBuilder result, Boolean isSucced) {
        if (number != null && !number.trim().equals("")) {
            // The value is passed as both phone and email, so either blacklist column can match
            // it.
            Map<String, Object> dealBlackUserResMap = this.getDealBlackUserResMap(number, number, result);
            if (dealBlackUserResMap.size() > 0) {
                return false;
            } else {
                List<String> bosUser = new ArrayList<>();
                // This is an exact match, unlike the suffix match in getDealPurBosUserResMap, and
                // there is no split by user type: any platform user row with this phone or email
                // counts, together with the enable filter.
                QFilter bosUserQf = (new QFilter("phone", "=", number)).or("email", "=", number).and(new QFilter("enable", "=", "1"));
                this.getRegisterNumberRepeatData(bosUser, bosUserQf, "bos_user", "id,phone", "phone");
                List<String> srmUser = new ArrayList<>();
                QFilter srmUserQf = (new QFilter("enable", "=", "1")).and("number", "=", number);
                this.getRegisterNumberRepeatData(srmUser, srmUserQf, "srm_user", "id,number", "number");
                List<String> srmSupplierReg = new ArrayList<>();
                // Only the phone column of srm_supplierreg is compared, with no enable or status
                // filter.
                QFilter srmSupplierRegQf = new QFilter("phone", "=", number);
                this.getRegisterNumberRepeatData(srmSupplierReg, srmSupplierRegQf, "srm_supplierreg", "id,number", "number");
                List<String> purSupUser = new ArrayList<>();
                QFilter purSupUserQf = (new QFilter("user.phone", "=", number)).or("user.email", "=", number).and(new QFilter("enable", "=", "1"));
                this.getRegisterNumberRepeatData(purSupUser, purSupUserQf, "pur_supuser", "id,number", "number");
                List<String> srcRegexpert = new ArrayList<>();
                QFilter srcRegexpertQf = (new QFilter("telephone", "=", number)).or("email", "=", number);
                this.getRegisterNumberRepeatData(srcRegexpert, srcRegexpertQf, "src_regexpert", "id,number", "number");
                // An account found among sourcing experts fails too, as in validPhoneAneEmail.
                if (!bosUser.isEmpty() || !purSupUser.isEmpty() || !srmSupplierReg.isEmpty() || !srmUser.isEmpty() || !srcRegexpert.isEmpty()) {
                    // Messages are chosen in this order: approved account, then registration
                    // status, then sourcing expert, then a generic duplicate message covering
                    // srm_user or a lone platform or supplier user.
                    if (!bosUser.isEmpty() && !purSupUser.isEmpty()) {
                        result.append(ResManager.loadResFormat("此账号“%1”已审批通过，请点击“登录”按钮进入系统。", "AdmRegisterPlugin_11", "scm-adm-formplugin", new Object[]{number == null ? "" : number}));
                    } else if (!srmSupplierReg.isEmpty()) {
                        // srm_supplierreg was already found by phone, so the single-value
                        // getSupplierRegAuditstatus repeats that match to read the status.
                        String supplierRegAuditstatus = this.getSupplierRegAuditstatus(number);
                        result.append(this.getRegisterMsgByAuditstatus(supplierRegAuditstatus, number, !bosUser.isEmpty()));
                    } else if (!srcRegexpert.isEmpty()) {
                        result.append(ResManager.loadResFormat("此账号（%1）已在寻源专家资料中存在，无法注册成为供应商用户。", "AdmRegisterPlugin_37", "scm-adm-formplugin", new Object[]{number == null ? "" : number}));
                    } else {
                        result.append(ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_3", "scm-adm-formplugin", new Object[]{number == null ? "" : number}));
                    }

                    return false;
                } else {
                    return isSucced;
                }
            }
        } else {
            result.append(ResManager.loadKDString("请填写手机号/邮箱。", "AdmRegisterPlugin_9", "scm-adm-formplugin", new Object[0]));
            return false;
        }
    }

    /**
     * Turns a registration status into a message under "msg" and, in some cases, a record id under
     * "id". Statuses are compared as strings, by character code. "C" and any value sorting after
     * it except "D", such as "E", take the first branch, and "D" takes the second. Other non-blank
     * values such as "A" or "B" take the third branch only when users is empty. A blank status, or
     * such a value with users present, takes the last branch.
     */
    private Map<String, Object> getRegisterMsgByAuditstatusMap(String supplierRegAuditstatus, String phone, List<String> users, String email, String enterprisesname, List<String> purSupUser) {
        Map<String, Object> resMap = new HashMap<>(16);
        if (StringUtils.isNotBlank(supplierRegAuditstatus) && null != supplierRegAuditstatus && supplierRegAuditstatus.compareTo("C") >= 0 && !supplierRegAuditstatus.equals("D")) {
            // A platform user and a supplier user both exist: the approved message shows the
            // phone, or the email when the phone is null.
            if (!users.isEmpty() && !purSupUser.isEmpty()) {
                resMap.put("msg", ResManager.loadResFormat("此账号“%1”已审批通过，请点击“登录”按钮进入系统。", "AdmRegisterPlugin_11", "scm-adm-formplugin", new Object[]{phone == null ? email : phone}));
            } else {
                resMap.put("msg", ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。请联系采购方开通供应商用户。", "AdmRegisterPlugin_30", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone}));
            }
        } else if (StringUtils.isNotBlank(supplierRegAuditstatus) && null != supplierRegAuditstatus && supplierRegAuditstatus.equals("D")) {
            resMap.put("msg", ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。您的注册已被驳回，请联系采购方。", "AdmRegisterPlugin_29", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone}));
        } else if (!StringUtils.isBlank(supplierRegAuditstatus) && users.isEmpty()) {
            // A registration with origin "2" for this account and enterprise name gives the plain
            // duplicate message. Otherwise the adm_registerstatus lookup may supply an id without
            // any message.
            QFilter qFilter = new QFilter("phone", "=", phone);
            qFilter.or(new QFilter("email", "=", email));
            qFilter.and("origin", "=", "2");
            qFilter.and("name", "=", enterprisesname);
            boolean exists = QueryServiceHelper.exists("srm_supplierreg", qFilter.toArray());
            if (exists) {
                resMap.put("msg", ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_3", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone}));
            } else {
                QFilter qf = null;
                if (StringUtils.isNotBlank(phone)) {
                    qf = new QFilter("phone", "=", phone);
                }

                if (StringUtils.isNotBlank(email)) {
                    if (qf == null) {
                        qf = new QFilter("phone", "=", email);
                    } else {
                        qf.or(new QFilter("phone", "=", email));
                    }
                }

                // Neither phone nor email is given, so only the progress-query message can be
                // produced.
                if (null == qf) {
                    resMap.put("msg", ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册，可以通过“注册进度查询”查看注册进度。", "AdmRegisterPlugin_10", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone}));
                } else {
                    qf.and("name", "=", enterprisesname);
                    DynamicObjectCollection query = QueryServiceHelper.query("adm_registerstatus", "id", qf.toArray());
                    if (!query.isEmpty()) {
                        // Only the id of the first returned row is used when several match.
                        long id = query.get(0).getLong("id");
                        resMap.put("id", id);
                    }
                }
            }
        } else {
            // Looks for a registration with status A, B or D whose phone is among the platform
            // user entries or equals the entered phone or email. Its first id is returned with no
            // message.
            List<String> regauditstatusList = new ArrayList<>(16);
            regauditstatusList.add("A");
            regauditstatusList.add("B");
            regauditstatusList.add("D");
            QFilter qFilter = new QFilter("auditstatus", "in", regauditstatusList);
            QFilter phoneQFilter = new QFilter("phone", "in", users);
            if (StringUtils.isNotEmpty(phone)) {
                phoneQFilter.or(new QFilter("phone", "=", phone));
            }

            if (StringUtils.isNotEmpty(email)) {
                phoneQFilter.or(new QFilter("phone", "=", email));
            }

            qFilter.and(phoneQFilter);
            DynamicObjectCollection supRegs = QueryServiceHelper.query("srm_supplierreg", "id", qFilter.toArray());
            if (supRegs.size() > 0) {
                long id = supRegs.get(0).getLong("id");
                resMap.put("id", id);
            }
        }

        return resMap;
    }

    /**
     * String variant used by validNumber. The same status ordering applies, but a message is
     * always returned. hasUser takes the place of the users list, and the origin "2" lookup
     * matches the phone column only, without an enterprise name. Example: status "B" with no
     * platform user and no origin "2" row gives the message pointing to the registration progress
     * query.
     */
    private String getRegisterMsgByAuditstatus(String supplierRegAuditstatus, String phone, boolean hasUser) {
        if (StringUtils.isNotBlank(supplierRegAuditstatus) && supplierRegAuditstatus.compareTo("C") >= 0 && !supplierRegAuditstatus.equals("D")) {
            return ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。请联系采购方开通供应商用户。", "AdmRegisterPlugin_30", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone});
        } else if (StringUtils.isNotBlank(supplierRegAuditstatus) && supplierRegAuditstatus.equals("D")) {
            return ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。您的注册已被驳回，请联系采购方。", "AdmRegisterPlugin_29", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone});
        } else if (!StringUtils.isBlank(supplierRegAuditstatus) && !hasUser) {
            boolean exists = QueryServiceHelper.exists("srm_supplierreg", new QFilter[]{(new QFilter("phone", "=", phone)).and("origin", "=", "2")});
            return exists ? ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_3", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone}) : ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册，可以通过“注册进度查询”查看注册进度。", "AdmRegisterPlugin_10", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone});
        } else {
            return ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_3", "scm-adm-formplugin", new Object[]{phone == null ? "" : phone});
        }
    }

    /**
     * Appends the entityPhone column of every eneityName row matching qf, ordered by id.
     */
    private void getRegisterNumberRepeatData(List<String> phoneRepeatList, QFilter qf, String eneityName, String selects, String entityPhone) {
        // try-with-resources closes the DataSet even when reading a row throws. Every matching row
        // adds one entry, so duplicates are kept and the list size equals the match count.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("AdmRegisterPlugin", eneityName, selects, new QFilter[]{qf}, "id")) {
            dataSet.forEach((row) -> {
                phoneRepeatList.add(row.getString(entityPhone));
            });
        }
    }

    /**
     * Reads the status of one registration whose phone column equals the value. It is called only
     * after srm_supplierreg has been found by that phone.
     */
    private String getSupplierRegAuditstatus(String phone) {
        DynamicObject supplierreg = QueryServiceHelper.queryOne("srm_supplierreg", "id,auditstatus", new QFilter[]{new QFilter("phone", "=", phone)});
        return supplierreg.getString("auditstatus");
    }

    /**
     * Compares the phone column with both values, restricted to the enterprise name. Returns null
     * when neither value is given or no registration matches.
     */
    private String getSupplierRegAuditstatus(String phone, String email, String enterprisesname) {
        QFilter qf = null;
        if (StringUtils.isNotEmpty(phone)) {
            qf = new QFilter("phone", "=", phone);
        }

        if (StringUtils.isNotEmpty(email)) {
            if (null != qf) {
                qf.or(new QFilter("phone", "=", email));
            } else {
                qf = new QFilter("phone", "=", email);
            }
        }

        if (null == qf) {
            return null;
        } else {
            qf.and("name", "=", enterprisesname);
            DynamicObject supplierreg = QueryServiceHelper.queryOne("srm_supplierreg", "id,auditstatus", qf.toArray());
            return null != supplierreg ? supplierreg.getString("auditstatus") : null;
        }
    }

    /**
     * Duplicate check used when country is not "true". In order, it looks at srm_user.creditno,
     * then srm_supplierreg.dunsnumber, then a bd_bizpartner with that value as societycreditcode
     * that isSupplier confirms in bd_supplier, then hasUncompletedMulSrmAptitudeBill with "B". The
     * first hit appends a message, and later checks are skipped through isexist or the now-false
     * flag, so at most one message is added. An empty code appends the missing-code message.
     */
    public Boolean validAbroadCreditno(String creditno, StringBuilder result, Boolean isSucced) {
        if (creditno != null && !creditno.trim().equals("")) {
            boolean isexist = false;
            if (QueryRecordUtil.queryRecordSet("srm_user", "id", "creditno", creditno, null, null, null, null, null, null, null, "queryOne", null) != null) {
                result.append(ResManager.loadResFormat("邓白氏编码（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_54", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                isSucced = false;
                isexist = true;
            }

            if (!isexist && QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "dunsnumber", creditno, null, null, null, null, null, null, null, "queryOne", null) != null) {
                result.append(ResManager.loadResFormat("邓白氏编码（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_54", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                isSucced = false;
                isexist = true;
            }

            QFilter socialCodeFilter = new QFilter("societycreditcode", "=", creditno);
            if (!isexist && QueryServiceHelper.exists("bd_bizpartner", new QFilter[]{socialCodeFilter})) {
                if (SrmCommonUtil.isSupplier("societycreditcode", creditno, "bd_supplier")) {
                    result.append(ResManager.loadResFormat("邓白氏编码（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_54", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                    isSucced = false;
                }
            }

            boolean hasUncompletedSrmAptitudeBill = SupplierLifeCycleManagerUtil.hasUncompletedMulSrmAptitudeBill(creditno, "B");
            // This check is guarded by isSucced, so a flag already false on entry suppresses the
            // message even when the bill exists.
            if (hasUncompletedSrmAptitudeBill && isSucced) {
                result.append(ResManager.loadResFormat("邓白氏编码（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_54", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                isSucced = false;
            }
        } else {
            result.append(ResManager.loadKDString("邓白氏编码不允许为空。", "AdmRegisterPlugin_53", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        return isSucced;
    }

    /**
     * Runs the same sequence as validAbroadCreditno for an ID card: the srm_user creditno column,
     * srm_supplierreg.idcard, bd_bizpartner.idno with the supplier confirmation, and the aptitude
     * bill check with "C". At most one message is added.
     */
    public Boolean validIdCard(String idCard, StringBuilder result, Boolean isSucced) {
        if (idCard != null && !idCard.trim().equals("")) {
            boolean isexist = false;
            if (QueryRecordUtil.queryRecordSet("srm_user", "id", "creditno", idCard, null, null, null, null, null, null, null, "queryOne", null) != null) {
                result.append(ResManager.loadResFormat("身份证号（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_59", "scm-adm-formplugin", new Object[]{idCard == null ? "" : idCard}));
                isSucced = false;
                isexist = true;
            }

            if (!isexist && QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "idcard", idCard, null, null, null, null, null, null, null, "queryOne", null) != null) {
                result.append(ResManager.loadResFormat("身份证号（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_59", "scm-adm-formplugin", new Object[]{idCard == null ? "" : idCard}));
                isSucced = false;
                isexist = true;
            }

            QFilter socialCodeFilter = new QFilter("idno", "=", idCard);
            if (!isexist && QueryServiceHelper.exists("bd_bizpartner", new QFilter[]{socialCodeFilter})) {
                if (SrmCommonUtil.isSupplier("idno", idCard, "bd_supplier")) {
                    result.append(ResManager.loadResFormat("身份证号（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_59", "scm-adm-formplugin", new Object[]{idCard == null ? "" : idCard}));
                    isSucced = false;
                }
            }

            boolean hasUncompletedSrmAptitudeBill = SupplierLifeCycleManagerUtil.hasUncompletedMulSrmAptitudeBill(idCard, "C");
            if (hasUncompletedSrmAptitudeBill && isSucced) {
                result.append(ResManager.loadResFormat("身份证号（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_59", "scm-adm-formplugin", new Object[]{idCard == null ? "" : idCard}));
                isSucced = false;
            }
        } else {
            result.append(ResManager.loadKDString("身份证号不允许为空。", "AdmRegisterPlugin_58", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        return isSucced;
    }

    /**
     * Runs the same sequence for the credit number: srm_user.creditno,
     * srm_supplierreg.societycreditcode, a bd_bizpartner societycreditcode confirmed as supplier,
     * and the aptitude bill check with "A". At most one message is added.
     */
    public Boolean validCreditno(String creditno, StringBuilder result, Boolean isSucced) {
        if (creditno != null && !creditno.trim().equals("")) {
            boolean isexist = false;
            if (QueryRecordUtil.queryRecordSet("srm_user", "id", "creditno", creditno, null, null, null, null, null, null, null, "queryOne", null) != null) {
                result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_7", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                isSucced = false;
                isexist = true;
            }

            if (!isexist && QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "societycreditcode", creditno, null, null, null, null, null, null, null, "queryOne", null) != null) {
                result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_7", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                isSucced = false;
                isexist = true;
            }

            QFilter socialCodeFilter = new QFilter("societycreditcode", "=", creditno);
            if (!isexist && QueryServiceHelper.exists("bd_bizpartner", new QFilter[]{socialCodeFilter})) {
                if (SrmCommonUtil.isSupplier("societycreditcode", creditno, "bd_supplier")) {
                    result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_7", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                    isSucced = false;
                }
            }

            boolean hasUncompletedSrmAptitudeBill = SupplierLifeCycleManagerUtil.hasUncompletedMulSrmAptitudeBill(creditno, "A");
            if (hasUncompletedSrmAptitudeBill && isSucced) {
                result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_7", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                isSucced = false;
            }
        } else {
            result.append(ResManager.loadKDString("信用代码不允许为空。", "AdmRegisterPlugin_5", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        return isSucced;
    }

    /**
     * Life-cycle variant. A non-empty quit-or-invalid set for the enterprise and ID card skips the
     * srm_user and srm_supplierreg lookups, leaving the aptitude bill check as the only one that
     * can fail. There is no bd_bizpartner lookup here.
     */
    public Boolean validIdCard(String enterprise, String idcard, StringBuilder result, Boolean isSucced) {
        if (idcard != null && !idcard.trim().equals("")) {
            // A null set and an empty set are treated alike: both let the lookups run.
            Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgVaildRegistrationSet(enterprise, idcard, "C");
            boolean isexist = false;
            if (quitOrgSet == null || quitOrgSet.isEmpty()) {
                if (QueryRecordUtil.queryRecordSet("srm_user", "id", "creditno", idcard, null, null, null, null, null, null, null, "queryOne", null) != null) {
                    result.append(ResManager.loadResFormat("身份证号（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_59", "scm-adm-formplugin", new Object[]{idcard == null ? "" : idcard}));
                    isSucced = false;
                    isexist = true;
                }

                if (!isexist && QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "idcard", idcard, null, null, null, null, null, null, null, "queryOne", null) != null) {
                    result.append(ResManager.loadResFormat("身份证号（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_59", "scm-adm-formplugin", new Object[]{idcard == null ? "" : idcard}));
                    isSucced = false;
                    isexist = true;
                }
            }

            boolean hasUncompletedSrmAptitudeBill = SupplierLifeCycleManagerUtil.hasUncompletedMulSrmAptitudeBill(idcard, "C");
            if (hasUncompletedSrmAptitudeBill && isSucced) {
                result.append(ResManager.loadResFormat("身份证号（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_59", "scm-adm-formplugin", new Object[]{idcard == null ? "" : idcard}));
                isSucced = false;
            }
        } else {
            result.append(ResManager.loadKDString("身份证号不允许为空。", "AdmRegisterPlugin_58", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        return isSucced;
    }

    /**
     * Life-cycle variant of the credit-number check. A non-empty quit-or-invalid set skips the
     * srm_user and srm_supplierreg lookups, while the aptitude bill check with "A" runs either
     * way. There is no bd_bizpartner lookup.
     */
    public Boolean validCreditno(String enterprise, String creditno, StringBuilder result, Boolean isSucced) {
        if (creditno != null && !creditno.trim().equals("")) {
            // Uses the two-argument form of the set lookup, whereas the ID-card and
            // validAbroadCreditno variants pass "C" and "B".
            Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgVaildRegistrationSet(enterprise, creditno);
            boolean isexist = false;
            if (quitOrgSet == null || quitOrgSet.isEmpty()) {
                if (QueryRecordUtil.queryRecordSet("srm_user", "id", "creditno", creditno, null, null, null, null, null, null, null, "queryOne", null) != null) {
                    result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_7", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                    isSucced = false;
                    isexist = true;
                }

                if (!isexist && QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "societycreditcode", creditno, null, null, null, null, null, null, null, "queryOne", null) != null) {
                    result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_7", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                    isSucced = false;
                    isexist = true;
                }
            }

            boolean hasUncompletedSrmAptitudeBill = SupplierLifeCycleManagerUtil.hasUncompletedMulSrmAptitudeBill(creditno, "A");
            if (hasUncompletedSrmAptitudeBill && isSucced) {
                result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_7", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                isSucced = false;
            }
        } else {
            result.append(ResManager.loadKDString("信用代码不允许为空。", "AdmRegisterPlugin_5", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        return isSucced;
    }

    /**
     * Life-cycle variant of validAbroadCreditno. A non-empty quit-or-invalid set for kind "B"
     * skips the srm_user and dunsnumber lookups; the aptitude bill check with "B" runs either way.
     */
    public Boolean validAbroadCreditno(String enterprise, String creditno, StringBuilder result, Boolean isSucced) {
        if (creditno != null && !creditno.trim().equals("")) {
            Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgVaildRegistrationSet(enterprise, creditno, "B");
            boolean isexist = false;
            if (quitOrgSet == null || quitOrgSet.isEmpty()) {
                if (QueryRecordUtil.queryRecordSet("srm_user", "id", "creditno", creditno, null, null, null, null, null, null, null, "queryOne", null) != null) {
                    result.append(ResManager.loadResFormat("邓白氏编码（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_54", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                    isSucced = false;
                    isexist = true;
                }

                if (!isexist && QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "dunsnumber", creditno, null, null, null, null, null, null, null, "queryOne", null) != null) {
                    result.append(ResManager.loadResFormat("邓白氏编码（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_54", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                    isSucced = false;
                    isexist = true;
                }
            }

            boolean hasUncompletedSrmAptitudeBill = SupplierLifeCycleManagerUtil.hasUncompletedMulSrmAptitudeBill(creditno, "B");
            if (hasUncompletedSrmAptitudeBill && isSucced) {
                result.append(ResManager.loadResFormat("邓白氏编码（%1）已注册，不允许重复注册。", "AdmRegisterPlugin_54", "scm-adm-formplugin", new Object[]{creditno == null ? "" : creditno}));
                isSucced = false;
            }
        } else {
            result.append(ResManager.loadKDString("邓白氏编码不允许为空。", "AdmRegisterPlugin_53", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        return isSucced;
    }

    /**
     * Rejects an enterprise name that is already used in any of these places: an srm_user, a
     * registration with this account and name, any registration with the name, or a bd_supplier
     * row that isSupplier confirms. Only the first hit appends a message, and a blank name appends
     * the missing-name message. The flag is left unchanged when nothing matches.
     */
    public Boolean validEnterprise(String enterprise, StringBuilder result, String number, Boolean isSucced) {
        boolean isexist = false;
        if (enterprise != null && !enterprise.trim().equals("")) {
            isexist = false;
            if (QueryRecordUtil.queryRecordSet("srm_user", "id", "enterprise", enterprise, null, null, null, null, null, null, null, "queryOne", null) != null || QueryServiceHelper.exists("srm_supplierreg", new QFilter[]{(new QFilter("phone", "=", number)).and(new QFilter("name", "=", enterprise))})) {
                result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6", "scm-adm-formplugin", new Object[]{enterprise == null ? "" : enterprise}));
                isexist = true;
                isSucced = false;
            }

            if (!isexist && QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "name", enterprise, null, null, null, null, null, null, null, "queryOne", null) != null) {
                result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6", "scm-adm-formplugin", new Object[]{enterprise == null ? "" : enterprise}));
                isexist = true;
                isSucced = false;
            }

            // bd_supplier is checked only when both lookups above found nothing. A row there
            // counts only when isSupplier also returns true.
            if (!isexist && QueryRecordUtil.queryRecordSet("bd_supplier", "id", "name", enterprise, null, null, null, null, null, null, null, "queryOne", null) != null) {
                if (SrmCommonUtil.isSupplier("name", enterprise, "bd_supplier")) {
                    result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6", "scm-adm-formplugin", new Object[]{enterprise == null ? "" : enterprise}));
                    isSucced = false;
                }
            }
        } else {
            result.append(ResManager.loadKDString("企业名称不允许为空。", "AdmRegisterPlugin_2", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        return isSucced;
    }

    /**
     * Life-cycle variant. A non-empty quit-or-invalid set for the name and credit number skips
     * every lookup, so the name passes. Otherwise it checks srm_user.enterprise, then a
     * registration with this name whose phone, newphone or newemail holds the account, then any
     * registration with the name. There is no bd_supplier check here.
     */
    public Boolean validEnterprise(String enterprise, String creditno, StringBuilder result, String number, Boolean isSucced) {
        boolean isexist = false;
        if (enterprise != null && !enterprise.trim().equals("")) {
            Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgVaildRegistrationSet(enterprise, creditno);
            // The set is logged, including a null set, before it decides whether the lookups run.
            this.log.info("当前企业@" + enterprise + creditno + "存在退出组织@quitOrgSet" + quitOrgSet);
            isexist = false;
            if (quitOrgSet == null || quitOrgSet.isEmpty()) {
                QFilter qFilter = new QFilter("phone", "=", number);
                qFilter.or(new QFilter("newphone", "=", number));
                qFilter.or(new QFilter("newemail", "=", number));
                qFilter.and(new QFilter("name", "=", enterprise));
                if (QueryRecordUtil.queryRecordSet("srm_user", "id", "enterprise", enterprise, null, null, null, null, null, null, null, "queryOne", null) != null || QueryServiceHelper.exists("srm_supplierreg", qFilter.toArray())) {
                    result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6", "scm-adm-formplugin", new Object[]{enterprise == null ? "" : enterprise}));
                    isexist = true;
                    isSucced = false;
                }

                if (!isexist && QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "name", enterprise, null, null, null, null, null, null, null, "queryOne", null) != null) {
                    result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6", "scm-adm-formplugin", new Object[]{enterprise == null ? "" : enterprise}));
                    isexist = true;
                    isSucced = false;
                }
            }
        } else {
            result.append(ResManager.loadKDString("企业名称不允许为空。", "AdmRegisterPlugin_2", "scm-adm-formplugin", new Object[0]));
            isSucced = false;
        }

        return isSucced;
    }

    /**
     * Returns the code as a string so that leading zeros survive, e.g. "042913". Each digit comes
     * from SecureRandom.nextInt(10), giving 10^6 equally likely codes.
     */
    public static String createRandNum() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();

        // six random digits
        for(int i = 0; i <= 5; ++i) {
            sb.append(random.nextInt(10));
        }

        return sb.toString();
    }

    /**
     * Looks the company name up through CloudDataUtils and returns its social credit code, or null
     * when no company info comes back.
     */
    public String getCreditno(String companyName) {
        String creditno = null;
        CompanyInfo companyInfo = CloudDataUtils.getCompanyInfo(companyName);
        if (companyInfo != null) {
            creditno = companyInfo.getSocialCreditCode();
        }

        return creditno;
    }

    /**
     * Returns succed true when PhoneValidator.check accepts the number. A KDBizException from the
     * check is logged and turned into succed false, with a format message under "message". Only
     * KDBizException is caught; any other exception from the validator reaches the caller.
     */
    private Map<String, Object> isPhone(String number) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("succed", Boolean.TRUE);

        try {
            PhoneValidator phoneValidator = new PhoneValidator(number, true);
            phoneValidator.check();
        } catch (KDBizException e) {
            this.log.error("“账号”格式不正确" + e.getMessage());
            resultMap.put("succed", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("“账号”格式不正确，请重新输入。", "AdmRegisterPlugin_27", "scm-adm-formplugin", new Object[0]));
        }

        return resultMap;
    }
}
