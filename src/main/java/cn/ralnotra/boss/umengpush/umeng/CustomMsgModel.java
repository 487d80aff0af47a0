/*
 * Holds the custom JSON payload of a push message as Gson fills it: matching keys set the fields,
 * extra keys are ignored, and missing ones stay null or zero.
 */
package cn.ralnotra.boss.umengpush.umeng;

public class CustomMsgModel {
  public int type;
  public String url;
  // 链接地址
  public String msgH5Url;
  // 原生页面path
  public String msgAppUrl;

  public String appMsgType;
  // 2-纯图片
  public String appShowType;
  public String subAppCode;
  public String appMsgStyle;
  // 图片icon
  public String msgIcon;
  // 背景图片
  public String msgBg;
  // 消息id
  public String id;
  // 消息标题
  public String msgTitle;
  // 消息副标题
  public String msgSubTitle;
  // 消息图片
  public String msgImage;
  public String msgPushId;
  // 发送时间
  public String msgPushTime;
  public int msgReadStatus;
}
