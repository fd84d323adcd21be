/*
 * Builds the query filter that limits bills in the supplier portal's lists to the business
 * partners of the current request's user.
 */
package kd.scm.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Business partner helpers for the supplier portal.
 */
public final class BizPartnerUtil {

    private BizPartnerUtil() {
    }

    /**
     * Bills whose business partner is one of the current user's: the partners of the user's
     * enabled supplier-user rows (pur_supuser). A user with none sees no bill.
     */
    public static QFilter assembleQFilterBizPartner() {
        QFilter userFilter = new QFilter("user", QCP.equals, RequestContext.get().getCurrUserId());
        userFilter.and(new QFilter("enable", QCP.equals, "1"));
        // distinct removes repeats when the user has several enabled rows for one partner: two
        // rows for partner 5 give [5].
        List<Long> bizPartners = QueryServiceHelper.query("pur_supuser", "bizpartner", userFilter.toArray())
                .stream().map(row -> row.getLong("bizpartner")).distinct().collect(Collectors.toList());
        // The in list may be empty; even then a filter is returned, never null.
        return new QFilter("bizpartner", QCP.in, bizPartners);
    }
}
