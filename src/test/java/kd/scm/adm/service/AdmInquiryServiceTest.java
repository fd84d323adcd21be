/*
 * Checks the supplier to-do lists of the inquiry service against rows put into the empty store;
 * each list maps its key to the set of waiting bill ids. Setup makes one user current, with one
 * partner through an enabled supplier-user row and one permitted org. bill() ties every bill to
 * that org and partner, so only the status fields vary. The tests cover which status pairs count,
 * that other partners and unpermitted orgs are left out, and that a default filter scheme narrows
 * the list.
 */
package kd.scm.adm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;

class AdmInquiryServiceTest extends StoreTestBase {

    private final AdmInquiryService service = new AdmInquiryService();

    private long org;

    private long partner;

    private long user;

    @BeforeEach
    void supplierUser() {
        org = put("bos_org", "number", "P1", "enable", "1");
        partner = put("bd_bizpartner", "number", "BP1");
        user = put("bos_user", "number", "u1", "enable", "1");
        put("pur_supuser", "user", user, "bizpartner", partner, "enable", "1");
        put("perm_userorg", "user", user, "org", org);
        RequestContext.get().setCurrUserId(user);
    }

    /**
     * Prefixes the org and partner pairs: bill("adm_examine", "billstatus", "C") puts six values,
     * org, its id, bizpartner, its id, billstatus and C.
     */
    private long bill(String entity, Object... statuses) {
        Object[] values = new Object[statuses.length + 4];
        values[0] = "org";
        values[1] = org;
        values[2] = "bizpartner";
        values[3] = partner;
        System.arraycopy(statuses, 0, values, 4, statuses.length);
        return put(entity, values);
    }

    @Test
    void eachListHoldsTheBillsWaitingOnTheUser() {
        // Each entity has its own waiting rule: questions need status A; sample notices,
        // examinations and improvements need billstatus C with confirmation A; question
        // completions need billstatus A with lockstatus A.
        long questions = bill("adm_questions", "status", "A");
        long sample = bill("adm_samplenotify", "billstatus", "C", "cfmstatus", "A");
        long question = bill("adm_questioncomp", "billstatus", "A", "lockstatus", "A");
        long examine = bill("adm_examine", "billstatus", "C", "confirmstatus", "A");
        long improve = bill("adm_improve", "billstatus", "C", "confirmstatus", "A");
        assertEquals(Map.of("unConfirm", Set.of(questions)), service.getQuestionsTodoInfos());
        assertEquals(Map.of("unConfirm", Set.of(sample)), service.getSampleNotifyTodoInfos());
        assertEquals(Map.of("unLock", Set.of(question)), service.getQuestionTodoInfos());
        assertEquals(Map.of("unConfirm", Set.of(examine)), service.getExamineTodoInfos());
        assertEquals(Map.of("unConfirm", Set.of(improve)), service.getImproveTodoInfos());
    }

    @Test
    void statusRulesLeaveOutBillsNotWaiting() {
        // Each row misses the waiting rule by one field: questions status C, sample billstatus A,
        // sample cfmstatus B, lockstatus B, examination confirmstatus C.
        bill("adm_questions", "status", "C");
        bill("adm_samplenotify", "billstatus", "A", "cfmstatus", "A");
        bill("adm_samplenotify", "billstatus", "C", "cfmstatus", "B");
        bill("adm_questioncomp", "billstatus", "A", "lockstatus", "B");
        bill("adm_examine", "billstatus", "C", "confirmstatus", "C");
        // Improvements differ: a rejected one (C) still waits, while confirmed B and an unaudited
        // billstatus A are left out, so the set holds only this id.
        long rejected = bill("adm_improve", "billstatus", "C", "confirmstatus", "C");
        bill("adm_improve", "billstatus", "C", "confirmstatus", "B");
        bill("adm_improve", "billstatus", "A", "confirmstatus", "A");
        assertEquals(Set.of(), service.getQuestionsTodoInfos().get("unConfirm"));
        assertEquals(Set.of(), service.getSampleNotifyTodoInfos().get("unConfirm"));
        assertEquals(Set.of(), service.getQuestionTodoInfos().get("unLock"));
        assertEquals(Set.of(), service.getExamineTodoInfos().get("unConfirm"));
        assertEquals(Set.of(rejected), service.getImproveTodoInfos().get("unConfirm"));
    }

    @Test
    void onlyTheUsersPartnersAndPermittedOrgsCount() {
        long mine = bill("adm_examine", "billstatus", "C", "confirmstatus", "A");
        long otherOrg = put("bos_org", "number", "P2", "enable", "1");
        // This row has the user's partner but an org without a permission row; the next has the
        // permitted org but a partner the user does not hold, so neither counts.
        put("adm_examine", "org", otherOrg, "bizpartner", partner, "billstatus", "C", "confirmstatus", "A");
        put("adm_examine", "org", org, "bizpartner", put("bd_bizpartner", "number", "BP2"), "billstatus", "C", "confirmstatus", "A");
        assertEquals(Set.of(mine), service.getExamineTodoInfos().get("unConfirm"));

        // A second user holds the partner but has no perm_userorg row, showing that the partner
        // filter alone is not enough.
        RequestContext.get().setCurrUserId(put("bos_user", "number", "u2", "enable", "1"));
        put("pur_supuser", "user", RequestContext.get().getCurrUserId(), "bizpartner", partner, "enable", "1");
        assertEquals(Set.of(), service.getExamineTodoInfos().get("unConfirm"), "a user with no permitted org sees nothing");
    }

    @Test
    void theDefaultFilterSchemeNarrowsTheList() {
        long first = bill("adm_questions", "status", "A", "billno", "Q-1");
        bill("adm_questions", "status", "A", "billno", "Q-2");
        // A scheme with isdefault false is ignored, so Q-1 and Q-2 both stay in the list.
        put("bos_filterscheme", "formid", "adm_questions", "isdefault", false,
                "filtercondition", "{\"rows\":[{\"field\":\"billno\",\"compare\":\"=\",\"value\":\"Q-2\"}]}");
        assertEquals(2, service.getQuestionsTodoInfos().get("unConfirm").size(), "a scheme that is not the default is not used");

        // Once a default scheme exists for the form, its condition rows are applied, leaving only
        // Q-1.
        put("bos_filterscheme", "formid", "adm_questions", "isdefault", true,
                "filtercondition", "{\"rows\":[{\"field\":\"billno\",\"compare\":\"=\",\"value\":\"Q-1\"}]}");
        assertEquals(Set.of(first), service.getQuestionsTodoInfos().get("unConfirm"));
    }
}
