/*
 * Checks AdmRegistValid, the checks that decide whether a person and an enterprise may register
 * and what they are told. Every check appends its refusal text to the shared StringBuilder sb and
 * returns false, so a test reads both the boolean and the accumulated text. sb is cleared with
 * setLength(0) between cases, and JUnit creates a fresh instance, hence an empty sb, for each test
 * method. Rows seeded through put stand for existing registrations, blacklists, suppliers,
 * accounts and settings, and each assertion pins down which of them blocks and in what order the
 * messages come.
 */
package kd.scm.adm.service.valid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.login.utils.MessageUtils;
import kd.bos.message.api.EmailInfo;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.scm.adm.service.StoreTestBase;

class AdmRegistValidTest extends StoreTestBase {

    private final AdmRegistValid valid = new AdmRegistValid();

    /**
     * Collects refusal messages across calls; only setLength(0) clears it, so an expected string
     * includes every message since the last reset.
     */
    private final StringBuilder sb = new StringBuilder();

    /**
     * Starts from a valid registrant and overrides fields with key/value pairs; an odd number of
     * arguments would index past the end of the array.
     */
    private static HashMap<String, String> form(String... keysAndValues) {
        HashMap<String, String> param = new HashMap<>();
        param.put("name", "Wang Fang");
        param.put("number", "13800000000");
        param.put("enterprise", "Acme");
        param.put("creditno", "C1");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            param.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return param;
    }

    private static void enableLifecycle() {
        // Uses value 1 where the submit test uses true; both are expected to switch lifecycle
        // management on.
        put("bos_sysparameter", "app", "XV1IC150UR4", "param", "supplierlifecycle", "value", "1");
    }

    @Test
    void validateInfoPassesANewRegistrantAndRefusesARegisteredOne() {
        assertTrue(valid.validateInfo(form(), sb));
        assertEquals("", sb.toString());

        // One registration matching the phone, enterprise name and credit code of form(); together
        // with the blank name it makes validateInfo fail four ways.
        put("srm_supplierreg", "phone", "13800000000", "name", "Acme", "societycreditcode", "C1", "auditstatus", "A", "origin", "1");
        assertFalse(valid.validateInfo(form("name", " "), sb));
        // All four messages appear, so validateInfo keeps checking after the first failure: name
        // (ending in a newline), then phone/email, enterprise name and credit code.
        assertEquals("请填写正确的姓名。\n"
                + "手机号/邮箱(13800000000) 已注册，不允许重复注册，可以通过“注册进度查询”查看注册进度。"
                + "企业名称(Acme)已注册，不允许重复注册。信用代码(C1) 已注册，不允许重复注册。", sb.toString());
    }

    @Test
    void blacklistsComeFirstAndInOrder() {
        // Two blacklist rows with auditstatus C, one by name and one by credit code, plus a
        // duplicate registration.
        put("srm_blacklist", "name", "Acme", "auditstatus", "C");
        put("srm_blacklist", "societycreditcode", "C1", "auditstatus", "C");
        put("srm_supplierreg", "name", "Acme", "societycreditcode", "C1");
        assertFalse(valid.validEnterpriseInfos(true, form(), sb, "13800000000"));
        // Both blacklist hits share one sentence with the name first, and the duplicate
        // registration adds nothing after a blacklist hit.
        assertEquals("企业名称（Acme）、信用代码（C1）状态异常，请联系采购方。", sb.toString(), "no duplicate check after a blacklist hit");

        sb.setLength(0);
        // With country false the credit code is reported as a D-U-N-S number; the name Other
        // misses the name blacklist, so only the code hit remains.
        assertFalse(valid.validEnterpriseInfos(true, form("enterprise", "Other", "country", "false"), sb, "13800000000"));
        assertEquals("邓白氏编码（C1）状态异常，请联系采购方。", sb.toString());

        sb.setLength(0);
        put("srm_blackperson", "idcard", "110101199001011234", "auditstatus", "C");
        // Type 7 with an idcard and no credit code is checked by ID card, so the srm_blackperson
        // row decides.
        assertFalse(valid.validateInfo(form("type", "7", "idcard", "110101199001011234", "creditno", ""), sb));
        assertEquals("身份证号“110101199001011234”状态异常，请联系采购方。", sb.toString());

        sb.setLength(0);
        put("srm_blacklist", "name", "Pending", "auditstatus", "A");
        // A blacklist row with auditstatus A does not block; the rows that blocked above have C.
        assertTrue(valid.validEnterpriseInfos(true, form("enterprise", "Pending", "creditno", "C2"), sb, "13800000000"), "only audited rows count");
    }

    @Test
    void lifecycleFormsSkipDuplicatesForOrgsThatWereQuit() {
        // The same name, credit code, D-U-N-S number and ID card are stored both as a registration
        // and as a status-F supplier-status row for org 1.
        put("srm_supplierreg", "name", "Acme", "societycreditcode", "C1", "dunsnumber", "D1", "idcard", "I1");
        put("srm_supplierstatus", "name", "Acme", "societycreditcode", "C1", "dunsnumber", "D1", "idcard", "I1", "org", 1L, "supplier_status", "F");
        // 13900000000 differs from every stored phone, so only the enterprise identifiers can
        // cause this refusal.
        assertFalse(valid.validEnterpriseInfos(true, form(), sb, "13900000000"), "without lifecycle management the plain checks refuse");

        enableLifecycle();
        sb.setLength(0);
        // Under lifecycle management the duplicate is let through for the credit code, the D-U-N-S
        // number and the ID card alike, and none of the three calls adds text.
        assertTrue(valid.validEnterpriseInfos(true, form(), sb, "13900000000"));
        assertTrue(valid.validAbroadCreditno("Acme", "D1", sb, true));
        assertTrue(valid.validEnterpriseInfos(true, form("type", "7", "idcard", "I1"), sb, "13900000000"));
        assertEquals("", sb.toString());

        // An srm_aptitudeexam row with this ID card still blocks the ID card path under lifecycle
        // management.
        put("srm_aptitudeexam", "idcard", "I1", "billstatus", "B");
        assertFalse(valid.validEnterpriseInfos(true, form("type", "7", "idcard", "I1"), sb, "13900000000"));
        assertEquals("身份证号（I1）已注册，不允许重复注册。", sb.toString());
    }

    @Test
    void singleChecksFindEachDuplicate() {
        // One registration carrying every identifier, so each of the nine checks below refuses
        // once.
        put("srm_supplierreg", "name", "Acme", "societycreditcode", "C1", "dunsnumber", "D1", "idcard", "I1", "phone", "13800000000", "auditstatus", "A");
        assertFalse(valid.validNumber("13800000000", sb, true));
        assertFalse(valid.validCreditno("C1", sb, true));
        assertFalse(valid.validCreditno("Acme", "C1", sb, true));
        assertFalse(valid.validAbroadCreditno("D1", sb, true));
        assertFalse(valid.validAbroadCreditno("Acme", "D1", sb, true));
        assertFalse(valid.validIdCard("I1", sb, true));
        assertFalse(valid.validIdCard("Acme", "I1", sb, true));
        // The name alone refuses, even though the phone passed differs from the registration's
        // phone.
        assertFalse(valid.validEnterprise("Acme", sb, "13900000000", true));
        assertFalse(valid.validEnterprise("Acme", "C1", sb, "13900000000", true));
        // Counts the refusals: split drops only trailing empty pieces, and every message continues
        // after the marker, so nine messages give ten pieces and a count of 9.
        assertEquals(9, sb.toString().split("已注册").length - 1);

        sb.setLength(0);
        assertTrue(valid.validNumber("13900000000", sb, true));
        assertTrue(valid.validCreditno("C9", sb, true));
        assertTrue(valid.validEnterprise("Other", "C9", sb, "13900000000", true));
        assertEquals("", sb.toString());
        // Blank or empty input gives a required-field message instead of a lookup result.
        assertFalse(valid.validNumber(" ", sb, true));
        assertFalse(valid.validCreditno("", sb, true));
        assertEquals("请填写手机号/邮箱。信用代码不允许为空。", sb.toString());
    }

    @Test
    void aBusinessPartnerBlocksOnlyWhenItIsAnAuditedSupplierAndAnOpenBillOnlyOnce() {
        // A business partner sharing the name, credit code and ID number, with no supplier behind
        // it yet.
        put("bd_bizpartner", "name", "Acme", "societycreditcode", "C1", "idno", "I1");
        assertTrue(valid.validCreditno("C1", sb, true), "a partner that is no supplier does not block");
        // Only the name message appears: the partner's idno adds none, and later checks that pass
        // do not turn the result back to true.
        assertFalse(valid.validateInfo(form("name", " ", "type", "7", "idcard", "I1"), sb), "nor clears an earlier failure");
        assertEquals("请填写正确的姓名。\n", sb.toString());
        sb.setLength(0);
        // An enabled supplier with status A still lets validEnterprise pass; the status C one
        // stored next blocks both checks.
        put("bd_supplier", "name", "Acme", "societycreditcode", "C1", "status", "A", "enable", "1");
        assertTrue(valid.validEnterprise("Acme", sb, "13900000000", true));
        put("bd_supplier", "name", "Acme", "societycreditcode", "C1", "status", "C", "enable", "1");
        assertFalse(valid.validCreditno("C1", sb, true));
        assertFalse(valid.validEnterprise("Acme", sb, "13900000000", true));
        // An open srm_aptitudeexam bill for C1; the next validCreditno still appends only one
        // credit code message, so the final text holds three messages in all.
        put("srm_aptitudeexam", "societycreditcode", "C1", "billstatus", "A");
        assertFalse(valid.validCreditno("C1", sb, true));
        assertEquals("信用代码(C1) 已注册，不允许重复注册。企业名称(Acme)已注册，不允许重复注册。信用代码(C1) 已注册，不允许重复注册。", sb.toString());
    }

    @Test
    void validNumberNamesTheRegistrationsAuditStatus() {
        // auditstatus picks the sentence that follows the duplicate message: D adds the
        // rejected-registration sentence, and C adds the one asking the purchaser to open a
        // supplier user.
        put("srm_supplierreg", "phone", "13800000000", "auditstatus", "D");
        put("srm_supplierreg", "phone", "13700000000", "auditstatus", "C");
        assertFalse(valid.validNumber("13800000000", sb, true));
        assertEquals("手机号/邮箱(13800000000) 已注册，不允许重复注册。您的注册已被驳回，请联系采购方。", sb.toString());
        sb.setLength(0);
        assertFalse(valid.validNumber("13700000000", sb, true));
        assertEquals("手机号/邮箱(13700000000) 已注册，不允许重复注册。请联系采购方开通供应商用户。", sb.toString());
    }

    private static DynamicObject regModel(String verifytype, String phone, String email) {
        // A model with no entity type; the tests pair verifytype 1 with a phone and 2 with an
        // email.
        DynamicObject model = new DynamicObject(null);
        model.set("name", "Wang Fang");
        model.set("enterprisesname", "Acme");
        model.set("verifytype", verifytype);
        model.set("phone", phone);
        model.set("email", email);
        return model;
    }

    @Test
    void aFreeContactPassesAndAnEarlierRegistrationIsHandedBack() {
        // A contact that no stored row holds gives only issuccess true, with no id.
        assertEquals(Map.of("issuccess", true), valid.validPhoneAneEmail(regModel("1", "13800000000", null), sb));
        long reg = put("srm_supplierreg", "phone", "13800000000", "name", "Acme", "auditstatus", "A", "origin", "1");
        // The prefixed, hyphenated phone still finds the registration stored as 13800000000, and
        // its id is returned without any message.
        assertEquals(Map.of("issuccess", true, "id", reg), valid.validPhoneAneEmail(regModel("1", "+86-13800000000", null), sb));
        assertEquals("", sb.toString());
    }

    @Test
    void contactChecksRefuseInTheirOrder() {
        // Three refusals, each appending its own message: empty phone, malformed phone, then
        // malformed email.
        assertEquals(false, valid.validPhoneAneEmail(regModel("1", "", null), sb).get("issuccess"));
        assertEquals(false, valid.validPhoneAneEmail(regModel("1", "abc", null), sb).get("issuccess"));
        assertEquals(false, valid.validPhoneAneEmail(regModel("2", null, "wang@"), sb).get("issuccess"));
        assertEquals("手机号不能为空。手机号格式错误。邮箱格式错误。", sb.toString());

        sb.setLength(0);
        // The blacklisted phone is stored with an area prefix yet matches 13800000000, and the
        // message quotes the stored form.
        put("srm_blackperson", "phone", "0755-13800000000", "blacktype", "1", "auditstatus", "C");
        assertEquals(false, valid.validPhoneAneEmail(regModel("1", "13800000000", null), sb).get("issuccess"));
        assertEquals("手机号“0755-13800000000”状态异常，请联系采购方。", sb.toString());

        sb.setLength(0);
        // An enabled bos_user of a category 1 user type holds this phone, so the phone is refused
        // with the change-contact message.
        long staff = put("bos_usertype", "number", "PT01", "category", "1");
        put("bos_user", "phone", "13700000000", "enable", "1", "usertypes.fbasedataid.id", staff);
        assertEquals(false, valid.validPhoneAneEmail(regModel("1", "13700000000", null), sb).get("issuccess"));
        assertEquals("手机号“13700000000”无法完成注册，请更换联系方式重试。", sb.toString());

        sb.setLength(0);
        // A src_regexpert row whose telephone is this phone blocks registration as a supplier
        // user.
        put("src_regexpert", "telephone", "13600000000");
        assertEquals(false, valid.validPhoneAneEmail(regModel("1", "13600000000", null), sb).get("issuccess"));
        assertEquals("此账号（13600000000）已在寻源专家资料中存在，无法注册成为供应商用户。", sb.toString());
    }

    @Test
    void theAccountLimitYieldsToAPendingRegistration() {
        // suppliercount 2 caps the accounts per email; one enabled account leaves room.
        put("bos_sysparameter", "app", "XV1IC150UR4", "param", "suppliercount", "value", "2");
        put("srm_user", "number", "wang@acme.com", "email", "wang@acme.com", "enable", "1");
        assertEquals(Map.of("issuccess", true), valid.validPhoneAneEmail(regModel("2", null, "wang@acme.com"), sb), "one account of two");

        // A second account, though disabled, reaches the cap, so disabled accounts count too.
        put("srm_user", "number", "wang@acme.com", "email", "wang@acme.com", "enable", "0");
        assertEquals(Map.of("issuccess", false), valid.validPhoneAneEmail(regModel("2", null, "wang@acme.com"), sb));
        assertEquals("邮箱“wang@acme.com”已注册，不允许重复注册。", sb.toString());

        sb.setLength(0);
        // A registration stored with the email in its phone field: the result stays false but
        // carries its id, and the refusal text is still appended.
        long reg = put("srm_supplierreg", "phone", "wang@acme.com", "name", "Acme", "auditstatus", "B", "origin", "1");
        assertEquals(Map.of("issuccess", false, "id", reg), valid.validPhoneAneEmail(regModel("2", null, "wang@acme.com"), sb),
                "a pending registration is handed back instead of the refusal");
        assertEquals("邮箱“wang@acme.com”已注册，不允许重复注册。", sb.toString());
    }

    @Test
    void aCodeGoesBySmsToAPhoneByEmailToAnAddressAndNowhereElse() {
        // A +86 phone gets an SMS at the number without its prefix, and the text begins with the
        // six-digit code.
        Map<String, Object> sent = valid.getCodeAndSendMsg("+8613800000000", "注册");
        List<MessageUtils.Sms> sms = MessageUtils.getOutbox();
        assertTrue(sent.get("code").toString().matches("\\d{6}"));
        assertEquals("13800000000", sms.get(sms.size() - 1).phone());
        assertTrue(sms.get(sms.size() - 1).text().startsWith("验证码：" + sent.get("code") + "。"));

        sent = valid.getCodeAndSendMsg("wang@acme.com", "注册");
        List<EmailInfo> mails = MessageServiceHelper.getOutbox();
        assertEquals(List.of("wang@acme.com"), mails.get(mails.size() - 1).getReceiver());
        assertTrue(mails.get(mails.size() - 1).getContent().contains(sent.get("code").toString()));

        // Input that is neither phone nor email gives an empty map, and the outbox sizes stay
        // equal to those read before, so nothing is sent.
        assertEquals(Map.of(), valid.getCodeAndSendMsg("abc", "注册"));
        assertEquals(sms.size(), MessageUtils.getOutbox().size());
        assertEquals(mails.size(), MessageServiceHelper.getOutbox().size());
    }

    @Test
    void theCompanyRegistryChecksNameAndCreditCodeWhenAServiceIsConfigured() {
        put("cloud_companyinfo", "name", "Acme", "socialcreditcode", "C1");
        // With neither srm_qichachaconfig nor srm_skyeyeconfig enabled no lookup happens, so even
        // a mismatched code passes.
        assertTrue(valid.validSkyEye("Acme", "C9", sb, true), "no service configured");
        put("srm_qichachaconfig", "number", "qcc", "enable", "1");
        // Once a service is enabled, C9 does not match the stored Acme row and is refused.
        assertFalse(valid.validSkyEye("Acme", "C9", sb, true));
        put("srm_skyeyeconfig", "number", "skyeye", "enable", "1");
        assertTrue(valid.validSkyEye("Acme", "C1", sb, true));
        // The name must match too: Other with C1 fails, giving the second failure message counted
        // below.
        assertFalse(valid.validSkyEye("Other", "C1", sb, true));
        assertEquals(2, sb.toString().split("天眼查校验没有通过").length - 1);
    }

    @Test
    void theCreditCodeComesFromTheCloudLookup() {
        put("cloud_companyinfo", "name", "Acme", "socialcreditcode", "C1");
        // Finds the credit code by company name in cloud_companyinfo; an unknown name gives null.
        assertEquals("C1", valid.getCreditno("Acme"));
        assertNull(valid.getCreditno("Other"));
    }
}
