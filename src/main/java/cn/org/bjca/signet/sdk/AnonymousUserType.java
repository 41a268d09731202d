/*
 * Lists the two kinds of anonymous account: mobile number or mail.
 */
package cn.org.bjca.signet.sdk;

public enum AnonymousUserType {
    /**
     * 匿名用户手机号码类型
     */
    ANONYMOUS_MOBILE_USER,
    /**
     * 匿名用户邮箱类型
     */
    ANONYMOUS_MAIL_USER
}
