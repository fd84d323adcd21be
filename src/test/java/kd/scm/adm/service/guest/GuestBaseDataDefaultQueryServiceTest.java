/*
 * Checks the guest base-data queries that registration forms use without a login. For each entity
 * the service adds its own rules: enabled purchasing audit orgs, purchase invoice types,
 * supplier-visible material groups with a qualification setting, and unexpired tax rates, plus
 * enable filtering. The count method applies the same rules. Setup leaves exactly one org, P1,
 * that meets all conditions, while each other row misses one. Params are a map with the bill key
 * and optional keys for the registration id, extra filters, paging and the base-data id.
 */
package kd.scm.adm.service.guest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.adm.service.StoreTestBase;

class GuestBaseDataDefaultQueryServiceTest extends StoreTestBase {

    private final GuestBaseDataDefaultQueryService service = new GuestBaseDataDefaultQueryService();

    private long auditOrg;

    @BeforeEach
    void orgs() {
        // P1 is the only org meeting all three conditions: enabled, purchasing, and with an
        // enabled audit-org row.
        auditOrg = org("P1", true, true);
        // P2 is enabled and purchasing but has no audit-org row, so it is never picked.
        put("bos_org", "number", "P2", "enable", "1", "fispurchase", true);
        // S1 is an audit org but not purchasing, and P3 is purchasing but disabled; each fails
        // exactly one rule.
        long notPurchasing = org("S1", true, false);
        long disabled = org("P3", false, true);
        // These second audit rows repeat S1 and P3 and still leave them out; the one for the
        // disabled org carries org.enable 0.
        put("srm_audit_org", "org", disabled, "org.enable", "0");
        put("srm_audit_org", "org", notPurchasing, "org.enable", "1");
    }

    /**
     * Puts an org with its audit row and copies the enabled flag onto org.enable, the field the
     * audit-org lookup filters on.
     */
    private long org(String number, boolean enabled, boolean purchasing) {
        long id = put("bos_org", "number", number, "enable", enabled ? "1" : "0", "fispurchase", purchasing);
        put("srm_audit_org", "org", id, "org.enable", enabled ? "1" : "0");
        return id;
    }

    /**
     * Reads alternating key and value arguments; bill defaults to adm_supplierreg, and a later key
     * of the same name replaces it.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        params.put("bill", "adm_supplierreg");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Maps rows to their number in the order the query returns them, so the List assertions also
     * check order.
     */
    private static List<String> numbers(DynamicObjectCollection rows) {
        return rows.stream().map(row -> row.getString("number")).collect(Collectors.toList());
    }

    @Test
    void aRegistrationPicksTheEnabledPurchasingAuditOrgs() {
        // isquitregister false makes a fresh registration, which gets the same org list as a call
        // with no curbillid or one for the company-info bill.
        long reg = put("adm_supplier", "name", "Acme", "societycreditcode", "C1", "isquitregister", false);
        assertEquals(List.of("P1"), numbers(service.queryBaseDataSource("bos_org", "org", "id,number", params("curbillid", reg), null)));
        // The overload without a field key gives the same org rules.
        assertEquals(List.of("P1"), numbers(service.queryBaseDataSource("bos_org", "number", params(), null)));
        Map<String, Object> companyInfo = params();
        companyInfo.put("bill", "adm_companyinfo_register");
        assertEquals(List.of("P1"), numbers(service.queryBaseDataSource("bos_org", "org", "number", companyInfo, null)));
    }

    @Test
    void theCountFollowsTheSameRules() {
        assertEquals(1, service.queryBaseDataSourceCount("bos_org", "id", params(), null));
        // T13 expires tomorrow (now plus 86,400,000 ms) and counts, while T17 expired yesterday
        // and does not, so the count is 1.
        put("bd_taxrate", "number", "T13", "enable", "1", "expdate", new Date(System.currentTimeMillis() + 86_400_000L));
        put("bd_taxrate", "number", "T17", "enable", "1", "expdate", new Date(System.currentTimeMillis() - 86_400_000L));
        assertEquals(1, service.queryBaseDataSourceCount("bd_taxrate", "id", params(), null));
    }

    @Test
    void aQuitRegistrationPicksTheOrgsItQuit() {
        // Q1 has a status row E for the same name and credit code C1, so the quit registration's
        // orgs are the ones it quit, only Q1 and not P1; the fresh registration still gets P1.
        long quitOrg = put("bos_org", "number", "Q1", "enable", "1", "fispurchase", true);
        put("srm_supplierstatus", "name", "Acme", "societycreditcode", "C1", "org", quitOrg, "supplier_status", "E");
        long quit = put("adm_supplier", "name", "Acme", "societycreditcode", "C1", "isquitregister", true);
        long fresh = put("adm_supplier", "name", "Acme", "societycreditcode", "C1", "isquitregister", false);
        assertEquals(List.of("Q1"), numbers(service.queryBaseDataSource("bos_org", "org", "number", params("curbillid", quit), null)));
        assertEquals(List.of("P1"), numbers(service.queryBaseDataSource("bos_org", "org", "number", params("curbillid", fresh), null)));
    }

    @Test
    void noAuditOrgGivesNothing() {
        // With every audit-org row deleted, the org lookups return null rather than an empty list,
        // and the count is 0.
        DeleteServiceHelper.delete("srm_audit_org", null);
        long reg = put("adm_supplier", "name", "Acme", "societycreditcode", "C1");
        assertNull(service.queryBaseDataSource("bos_org", "org", "number", params("curbillid", reg), null));
        assertNull(service.queryBaseDataSource("bos_org", "number", params(), null));
        assertEquals(0, service.queryBaseDataSourceCount("bos_org", "id", params(), null));
    }

    @Test
    void invoiceTypesMaterialClassesAndTaxRatesFollowTheirRules() {
        // Only enabled invoice types whose application-field number is PUR are returned: SAL
        // belongs to another field and OLD is disabled.
        put("bd_invoicetype", "number", "VAT", "enable", "1", "bd_applicationfield.fbasedataId.number", "PUR");
        put("bd_invoicetype", "number", "SAL", "enable", "1", "bd_applicationfield.fbasedataId.number", "SAL");
        put("bd_invoicetype", "number", "OLD", "enable", "0", "bd_applicationfield.fbasedataId.number", "PUR");
        assertEquals(List.of("VAT"), numbers(service.queryBaseDataSource("bd_invoicetype", "invoicetypeid", "number", params(), null)));
        assertEquals(List.of("VAT"), numbers(service.queryBaseDataSource("bd_invoicetype", "number", params(), null)));

        // A group is listed when it is enabled, supplier-visible, under standard JBFLBZ and has a
        // qualification row of quasettype A: M2 is hidden, M3 is under another standard, and M4
        // has type B.
        long steel = put("bd_materialgroup", "number", "M1", "enable", "1", "suppliervisible", true, "standard.number", "JBFLBZ");
        long hidden = put("bd_materialgroup", "number", "M2", "enable", "1", "suppliervisible", false, "standard.number", "JBFLBZ");
        put("bd_materialgroup", "number", "M3", "enable", "1", "suppliervisible", true, "standard.number", "OTHER");
        long noQua = put("bd_materialgroup", "number", "M4", "enable", "1", "suppliervisible", true, "standard.number", "JBFLBZ");
        for (long group : new long[] {steel, hidden}) {
            put("srm_materialgroupqua", "group", group, "quasettype", "A");
        }
        put("srm_materialgroupqua", "group", noQua, "quasettype", "B");
        assertEquals(List.of("M1"), numbers(service.queryBaseDataSource("bd_materialgroup", "materialclass", "number", params(), null)));
        Map<String, Object> count = params("guestbasedataid", "materialclass");
        // The count takes no field key, so guestbasedataid names the materialclass rules; the
        // count is 1, M1 only.
        assertEquals(1, service.queryBaseDataSourceCount("bd_materialgroup", "id", count, null));
        // A serialized QFilter passed as qfilter is and-ed with the rules; number M9 matches no
        // group, so the list is empty.
        String none = SerializationUtils.toJsonString(new QFilter("number", "=", "M9"));
        assertEquals(List.of(), numbers(service.queryBaseDataSource("bd_materialgroup", "materialclass", "number", params("qfilter", none), null)));

        put("bd_taxrate", "number", "T13", "enable", "1", "expdate", new Date(System.currentTimeMillis() + 86_400_000L));
        put("bd_taxrate", "number", "T17", "enable", "1", "expdate", new Date(System.currentTimeMillis() - 86_400_000L));
        assertEquals(List.of("T13"), numbers(service.queryBaseDataSource("bd_taxrate", "taxrate", "number", params(), null)));
    }

    @Test
    void assistFilterFilterConditionAndPagingNarrowTheList() {
        for (String number : new String[] {"A1", "A2", "A3", "B1"}) {
            // group is the number's first letter, so A1, A2 and A3 are in A and B1 is in B; A4 is
            // disabled.
            put("bos_assistantdata_detail", "number", number, "enable", "1", "group", number.substring(0, 1));
        }
        put("bos_assistantdata_detail", "number", "A4", "enable", "0", "group", "A");
        String groupA = SerializationUtils.toJsonString(new QFilter("group", "=", "A"));
        assertEquals(List.of("A1", "A2", "A3"), numbers(service.queryBaseDataSource("bos_assistantdata_detail", "number", params("assistfilter", groupA), null)));
        // startrowindex 1 skips A1, and pagerows 5 allows more rows than remain, giving A2 and A3;
        // paging values pass as strings here and as integers in the next call, and both work.
        assertEquals(List.of("A2", "A3"), numbers(service.queryBaseDataSource("bos_assistantdata_detail", "group", "number",
                params("assistfilter", groupA, "startrowindex", "1", "pagerows", "5"), null)));
        assertEquals(List.of("A1"), numbers(service.queryBaseDataSource("bos_assistantdata_detail", "number",
                params("assistfilter", groupA, "startrowindex", 0, "pagerows", 1), null)));

        // filterCondition uses the filter-scheme row format; a condition number = B1 keeps one row
        // for both the list and the count.
        String b1 = "{\"rows\":[{\"field\":\"number\",\"compare\":\"=\",\"value\":\"B1\"}]}";
        assertEquals(List.of("B1"), numbers(service.queryBaseDataSource("bos_assistantdata_detail", "group", "number", params("filterCondition", b1), null)));
        assertEquals(1, service.queryBaseDataSourceCount("bos_assistantdata_detail", "id", params("filterCondition", b1), null));
        String unknownField = "{\"rows\":[{\"field\":\"colour\",\"compare\":\"=\",\"value\":\"red\"}]}";
        // colour is not a field of the entity, so its condition is dropped and all four enabled
        // rows remain, with A4 still excluded because it is disabled.
        assertEquals(4, service.queryBaseDataSource("bos_assistantdata_detail", "group", "number", params("filterCondition", unknownField), null).size(),
                "a condition that cannot be built is left out");
    }

    @Test
    void onlyEntitiesWithAnEnableFieldAreNarrowedToEnabledRows() {
        // srm_materialgroupqua has no enable field, so its row is kept although no enable value is
        // set, and both the list and the count are 1.
        put("srm_materialgroupqua", "group", 1L, "quasettype", "A");
        assertEquals(1, service.queryBaseDataSource("srm_materialgroupqua", "group", "id", params(), null).size());
        assertEquals(1, service.queryBaseDataSourceCount("srm_materialgroupqua", "id", params(), null));
    }
}
