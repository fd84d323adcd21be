/*
 * Runs AdmRegistUserSubmitService.submit on a registration form map and checks what it stores: the
 * adm_supplier registration, its entry_link contact row, and the account read back through
 * adm_userquery. Each test first seeds rows through the inherited put. Those rows (coding rule,
 * audit orgs, company registry data, supplier status, system parameters) decide which case submit
 * takes. A second submit that carries regsupplierid works on the registration the first one saved,
 * which is how resubmission is checked. The result map reports success under the key succed and
 * the saved registration under id.
 */
package kd.scm.adm.service.opp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.adm.service.StoreTestBase;

class AdmRegistUserSubmitServiceTest extends StoreTestBase {

    private final AdmRegistUserSubmitService service = new AdmRegistUserSubmitService();

    /**
     * Builds the fields that submit reads; only number varies, and the fixed enterprise Acme and
     * credit code C1 are what the seeded rows and account() match on.
     */
    private static HashMap<String, String> form(String number) {
        HashMap<String, String> param = new HashMap<>();
        param.put("name", "Wang Fang");
        param.put("number", number);
        param.put("enterprise", "Acme");
        param.put("creditno", "C1");
        return param;
    }

    private static DynamicObject account() {
        // Reads the account saved for enterprise Acme, or null when there is none; it is called
        // again after each submit so it sees the current store.
        return QueryServiceHelper.queryOne("adm_userquery", "number,enterprise,status,supplierregid", new QFilter("enterprise", "=", "Acme").toArray());
    }

    @Test
    void submitSavesTheAccountAndTheRegistrationAndLinksThem() {
        long org = put("bos_org", "number", "P1", "enable", "1");
        put("srm_audit_org", "org", org, "org.enable", "1");
        // With prefix REG-, seqlength 4 and currentseq 6, the next sequence is 7 padded to four
        // digits, giving the REG-0007 checked below.
        put("bos_coderule", "bizobject", "adm_supplierreg", "prefix", "REG-", "seqlength", 4, "currentseq", 6);
        put("cloud_companyinfo", "name", "Acme", "socialcreditcode", "C1", "legalperson", "Li Ming", "address", "Harbour Road 8");

        // The +86 prefix is expected to be stripped, so both the registration phone and the
        // account number read 13800000000.
        Map<String, Object> result = service.submit(form("+8613800000000"));

        assertEquals(true, result.get("succed"));
        DynamicObject reg = BusinessDataServiceHelper.loadSingle(result.get("id"), "adm_supplier");
        assertEquals("REG-0007", reg.getString("number"));
        assertEquals("13800000000", reg.getString("phone"));
        // Exactly one enabled audit org exists, so the registration takes it; compare the zero org
        // in the next test.
        assertEquals(org, reg.getLong("org"));
        // Legal person and address come from the cloud_companyinfo row matched by name Acme and
        // credit code C1.
        assertEquals("Li Ming", reg.getString("artificialperson"));
        assertEquals("Harbour Road 8", reg.getString("regaddress"));
        assertFalse(reg.getBoolean("isquitregister"));
        DynamicObject contact = reg.getDynamicObjectCollection("entry_link").get(0);
        assertEquals("13800000000", contact.getString("mobile1"));
        assertNull(contact.get("email1"));
        assertEquals(result.get("id"), account().getString("supplierregid"));
        assertEquals("13800000000", account().getString("number"));
    }

    @Test
    void withoutACodingRuleTheCreditCodeNumbersAnEmailAccount() {
        // No bos_coderule or srm_audit_org row is stored here, so the number falls back to the
        // credit code and org stays 0.
        put("srm_supplierstatus", "name", "Acme", "societycreditcode", "C1", "org", 1L, "supplier_status", "E");
        Map<String, Object> result = service.submit(form("wang@acme.com"));
        DynamicObject reg = BusinessDataServiceHelper.loadSingle(result.get("id"), "adm_supplier");
        assertEquals("C1", reg.getString("number"));
        assertEquals("wang@acme.com", reg.getDynamicObjectCollection("entry_link").get(0).getString("email1"));
        assertFalse(reg.getBoolean("isquitregister"), "a quit org makes a quit registration only under lifecycle management");
        assertEquals(0L, reg.getLong("org"), "no single audit org to take");

        // Switching supplierlifecycle on makes the stored status row count, so the resubmit below
        // sets isquitregister.
        put("bos_sysparameter", "app", "XV1IC150UR4", "param", "supplierlifecycle", "value", "true");
        HashMap<String, String> again = form("wang@acme.com");
        // regsupplierid points submit at the registration already saved, which is why the same id
        // is loaded again afterwards.
        again.put("regsupplierid", String.valueOf(result.get("id")));
        service.submit(again);
        reg = BusinessDataServiceHelper.loadSingle(result.get("id"), "adm_supplier");
        assertTrue(reg.getBoolean("isquitregister"));
        assertEquals(1, reg.getDynamicObjectCollection("entry_link").size(), "a resubmit replaces the contact row");
    }

    @Test
    void anAccountThatIsNeitherPhoneNorEmailFailsAndRemovesTheEnterprisesAccounts() {
        // An existing account of enterprise Acme; the failed submit is expected to remove it, so
        // account() returns null afterwards.
        put("srm_user", "number", "old", "enterprise", "Acme");
        Map<String, Object> result = service.submit(form("abc"));
        assertEquals(false, result.get("succed"));
        assertEquals("手机号格式不正确：abc", result.get("message"));
        assertNull(account());
        assertNull(QueryServiceHelper.queryOne("adm_supplier", "id", new QFilter("name", "=", "Acme").toArray()), "no registration is left behind");

        // A registration saved earlier; resubmitting a bad account against it must fail without
        // changing its stored phone.
        long reg = put("adm_supplier", "name", "Acme", "phone", "13800000000");
        HashMap<String, String> again = form("abc");
        again.put("regsupplierid", String.valueOf(reg));
        assertEquals(false, service.submit(again).get("succed"));
        assertEquals("13800000000", BusinessDataServiceHelper.loadSingle(reg, "adm_supplier").getString("phone"), "a resubmit keeps the saved registration");
    }

    @Test
    void aMissingOrBlankAccountSavesNothing() {
        // A null or blank number gives an empty map, with no succed key at all, and stores no
        // account.
        assertEquals(Map.of(), service.submit(form(null)));
        assertEquals(Map.of(), service.submit(form(" ")));
        assertNull(account());
    }
}
