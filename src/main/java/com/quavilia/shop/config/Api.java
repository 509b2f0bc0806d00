/*
 * Builds the server's endpoint URLs once, when the class loads. The shop.server property must
 * therefore be set before any code first touches Api, and later changes are not seen.
 */
package com.quavilia.shop.config;

public class Api {
    // the shop's server; the system property "shop.server" points it elsewhere, such as a server on this machine
    public static final String SERVER = System.getProperty("shop.server", "https://YOUR_SHOP_SERVER/");
    public static final String WAP_URL = SERVER + "wap/";
    public static final String PAY_RETURN = WAP_URL + "tmpl/member/pay_return.html";
    public static final String AUTH_LOGIN = SERVER + "api/auth_login";
    public static final String WX_LOGIN = SERVER + "api/wx_login";
}
