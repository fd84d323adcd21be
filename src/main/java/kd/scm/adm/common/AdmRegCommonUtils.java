/*
 * Wraps the platform phone validator in a result map, so callers test the succed flag instead of
 * catching its exception.
 */
package kd.scm.adm.common;

import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.permission.util.PhoneValidator;

/**
 * Common helpers of supplier registration.
 */
public final class AdmRegCommonUtils {

    private AdmRegCommonUtils() {
    }

    /** "succed" TRUE when the validator takes the number as a phone; else FALSE with its "message". */
    public static Map<String, Object> isPhone(String number) {
        // Starts as success; only a KDBizException from check turns it into a failure with the
        // validator's message, and any other exception reaches the caller.
        Map<String, Object> resultMap = new HashMap<>(4);
        resultMap.put("succed", Boolean.TRUE);
        try {
            new PhoneValidator(number, true).check();
        } catch (KDBizException exception) {
            resultMap.put("succed", Boolean.FALSE);
            resultMap.put("message", exception.getMessage());
        }
        return resultMap;
    }
}
