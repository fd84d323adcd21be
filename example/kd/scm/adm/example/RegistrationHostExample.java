/*
 * Runs the registration flow end to end against the in-memory store. It seeds an enabled
 * purchasing org with its audit-org row, an invoice type, a registry configuration and a company
 * record. It also seeds a supplier user tied to a partner, an org permission and an audited,
 * unconfirmed sample notice, and makes that user current. It then calls validation, the code
 * sender, submission, validation again, the guest org lookup and the supplier's to-do query,
 * printing each result. The order matters: step 4 sees the registration saved in step 3, and step
 * 5 needs its id.
 */
package kd.scm.adm.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.login.utils.MessageUtils;
import kd.bos.orm.MemoryStore;
import kd.scm.adm.service.AdmInquiryService;
import kd.scm.adm.service.guest.GuestBaseDataDefaultQueryService;
import kd.scm.adm.service.opp.AdmRegistUserSubmitService;
import kd.scm.adm.service.valid.AdmRegistValid;

/**
 * The start: plays the host platform's part. It puts a little base data into the stand-in's store,
 * sets the current user, then calls the services as the registration form and the supplier portal
 * would, and prints what comes back.
 */
public final class RegistrationHostExample {

    private RegistrationHostExample() {
    }

    public static void main(String[] args) {
        // Starts from an empty store, so the ids printed and the rows each service finds come only
        // from the puts below.
        MemoryStore.clear();
        // put returns the saved row, and its generated id links the later rows (audit org,
        // permission, sample notice) to this org; fispurchase true makes it a purchasing org.
        long org = MemoryStore.put("bos_org", "number", "P100", "name", "Shanghai purchasing", "enable", "1", "fispurchase", true).getLong("id");
        // The audit-org row carries org.enable because the enabled-audit-org filter reads that
        // field; without this row step 5 finds no org.
        MemoryStore.put("srm_audit_org", "org", org, "org.enable", "1");
        MemoryStore.put("bd_invoicetype", "number", "VAT", "name", "VAT special invoice", "enable", "1",
                "bd_applicationfield.fbasedataid.number", "PUR");
        MemoryStore.put("srm_skyeyeconfig", "number", "skyeye", "enable", "1");
        MemoryStore.put("cloud_companyinfo", "name", "Acme Valves Co., Ltd.", "socialcreditcode", "91310000MA1K000001",
                "legalperson", "Li Ming", "address", "88 Harbour Road, Shanghai", "businessscope", "valves and fittings");
        long partner = MemoryStore.put("bd_bizpartner", "number", "BP001", "name", "Eastern Pumps Co., Ltd.").getLong("id");
        long user = MemoryStore.put("bos_user", "number", "eastern", "name", "Zhao Lei", "phone", "13900000001", "enable", "1").getLong("id");
        MemoryStore.put("pur_supuser", "number", "eastern", "user", user, "bizpartner", partner, "enable", "1");
        MemoryStore.put("perm_userorg", "user", user, "org", org);
        // Billstatus C (audited) with cfmstatus A (unconfirmed) is the pair that step 6 counts as
        // waiting on the supplier.
        long bill = MemoryStore.put("adm_samplenotify", "billno", "SN-0001", "org", org, "bizpartner", partner,
                "billstatus", "C", "cfmstatus", "A").getLong("id");
        // The current user drives the partner and org-permission lookups that step 6 relies on.
        RequestContext.get().setCurrUserId(user);
        System.out.println("Base data: purchasing org " + org + ", supplier user " + user + ", sample notice " + bill);

        HashMap<String, String> form = new HashMap<>();
        form.put("name", "Wang Fang");
        form.put("number", "13800000000");
        form.put("enterprise", "Acme Valves Co., Ltd.");
        form.put("creditno", "91310000MA1K000001");
        form.put("type", "1");
        AdmRegistValid valid = new AdmRegistValid();
        StringBuilder messages = new StringBuilder();
        // The builder is handed to validateInfo for its messages and printed after the result; the
        // same form is validated again in step 4.
        System.out.println("1. validateInfo of a new registrant: " + valid.validateInfo(form, messages) + " " + messages);

        // The newest entry of the outbox, printed next, shows the SMS this call queued for the
        // form's phone number.
        Map<String, Object> code = valid.getCodeAndSendMsg(form.get("number"), "注册");
        List<MessageUtils.Sms> outbox = MessageUtils.getOutbox();
        System.out.println("2. getCodeAndSendMsg: " + code + "; SMS gateway received: " + outbox.get(outbox.size() - 1));

        Map<String, Object> submitted = new AdmRegistUserSubmitService().submit(form);
        System.out.println("3. submit: " + submitted);

        // Empties the first run's messages so that step 4 prints only what the second validation
        // reports, now that step 3 has saved the registration.
        messages.setLength(0);
        System.out.println("4. validateInfo again: " + valid.validateInfo(form, messages) + " " + messages);

        Map<String, Object> params = new HashMap<>();
        params.put("bill", "adm_supplierreg");
        // The id returned by submit names the registration whose orgs the guest lookup picks; a
        // registration that is not a quit one gets the enabled purchasing audit orgs.
        params.put("curbillid", submitted.get("id"));
        GuestBaseDataDefaultQueryService guest = new GuestBaseDataDefaultQueryService();
        System.out.println("5. orgs for registration " + submitted.get("id") + ":");
        for (DynamicObject row : guest.queryBaseDataSource("bos_org", "org", "id,number,name", params, null)) {
            System.out.println("   " + row.getLong("id") + " " + row.getString("number") + " " + row.getString("name"));
        }
        // The count applies the same rules as the list above, so it matches the number of rows
        // printed.
        System.out.println("   queryBaseDataSourceCount: " + guest.queryBaseDataSourceCount("bos_org", "id", params, null));

        System.out.println("6. sample notices waiting on the supplier user: " + new AdmInquiryService().getSampleNotifyTodoInfos());
    }
}
