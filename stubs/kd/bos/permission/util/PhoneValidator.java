package kd.bos.permission.util;

import java.util.regex.Pattern;

import kd.bos.exception.KDBizException;

/**
 * Stand-in for the host platform: checks that a number is a phone number, with an optional
 * country code ("+86", "+86-") and either 11 digits or an area code and a number ("021-12345678").
 */
public class PhoneValidator {

    private static final Pattern PHONE = Pattern.compile("^(\\+\\d{1,4}-?)?(\\d{11}|0\\d{2,3}-\\d{7,8})$");

    private final String number;

    public PhoneValidator(String number, boolean withCountryCode) {
        this.number = number;
    }

    public void check() {
        if (number == null || !PHONE.matcher(number.trim()).matches()) {
            throw new KDBizException("手机号格式不正确：" + (number == null ? "" : number));
        }
    }
}
