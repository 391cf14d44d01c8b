/*
 * Holds the two start addresses as constants and nothing else.
 */
package common.lib.app;

/**
 * 启动地址：调试包加载本机的开发服务，正式包加载线上地址
 */
public class AppUrls {
    public static final String DEBUG_URL = "http://localhost:8080/";
    public static final String RELEASE_URL = "https://www.example.com/";
}
