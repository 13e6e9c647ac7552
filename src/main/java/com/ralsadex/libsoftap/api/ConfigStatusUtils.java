/*
 * Maps a numeric provisioning status code to a fixed Chinese description for display or logging,
 * as a stateless lookup that can be called in any order. Codes are grouped by hundreds, and
 * several steps pair a start code with a later success code: 200 → 220 for the hotspot, 201 → 210
 * for Bluetooth, 300 → 310 for sending the config and 400 → 420 for the home Wi-Fi.
 */
package com.ralsadex.libsoftap.api;

public class ConfigStatusUtils {

    public static String getStatusMsg(int status){
        String msg;
        // The cases are not in numeric order (420 follows 600, and 601/602 follow 702). Matching
        // is by value, so order only affects reading. A new code needs a label no other case uses,
        // or the switch won't compile.
        switch(status){
            // 手机操作
            case 100:
                msg = "获取BindCode";
                break;
            case 101:
                msg = "获取bindCode失败";
                break;
            case 200:
                msg = "连接设备热点";
                break;
            case 201:
                msg = "连接设备蓝牙";
                break;
            case 202:
                msg = "连接设备过程中wifi断了";
                break;
            case 203:
                msg = "连接失败后,重新搜索";
                break;
            case 210:
                msg = "连接设备蓝牙成功";
                break;
            case 211:
                msg = "移动数据未关闭";
                break;
            case 220:
                msg = "连接设备热点成功";
                break;
            case 300:
                msg = "发送配网信息给设备";
                break;
            case 301:
                msg = "设备未找到WiFi";
                break;
            case 302:
                msg = "设备连接WiFi,反馈密码错误";
                break;
            case 303:
                msg = "黑名单或者其他错误";
                break;
            case 305:
                msg = "手动连接设备WiFi";
                break;
            case 310:
                msg = "发送配网信息给设备成功";
                break;
            // xmpp设备
            case 400:
                msg = "连接家庭WIFI（xmpp设备）";
                break;
            case 402:
                msg = "连接家庭wifi过程中wifi断了";
                break;
            case 500:
                msg = "局域网搜索设备（xmpp设备）";
                break;
            case 600:
                msg = "绑定设备（xmpp设备绑定）";
                break;
            case 420:
                msg = "连接家庭wifi成功";
                break;
            // softap或蓝牙连接失败
            case 411:
                msg = "检查wifi密码";
                break;
            case 412:
                msg = "手动连接家庭WiFi";
                break;
            case 701:
                msg = "连接路由网络";
                break;
            case 702:
                msg = "连接路由网络失败";
                break;
            case 601:
                msg = "连接到可用的网络（mqtt）";
                break;
            case 602:
                msg = "mqtt设备（等待云端pushNotice）";
                break;
            // Any code without a case falls through to the "unknown code" text, including
            // negatives and gaps such as 304 or 401. Every branch assigns a literal, so the method
            // never returns null.
            default:
                msg = "未知code码";
        }
        return msg;
    }
}
