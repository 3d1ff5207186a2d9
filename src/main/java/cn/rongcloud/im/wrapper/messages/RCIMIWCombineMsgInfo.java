/*
 * Holds one inner message of a combined (merged-forward) message: sender, target, timestamp,
 * object name and the content as a loose map. It can be filled from a map, by setters or by the
 * converter. toMap writes back the same five keys, so a map produced by toMap rebuilds an equal
 * instance.
 */
package cn.rongcloud.im.wrapper.messages;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWCombineMsgInfo {

  private String fromUserId;
  private String targetId;
  private long timestamp;
  private String objectName;
  private Map<String, Object> content;

  /**
   * Each value is cast directly, so a present value of the wrong type throws ClassCastException. A
   * missing timestamp stays 0: for example, {"timestamp": 1700} gives 1700L, while no key gives 0.
   */
  public RCIMIWCombineMsgInfo(Map<String, Object> map) {
    fromUserId = (String) map.get("fromUserId");
    targetId = (String) map.get("targetId");
    if (map.get("timestamp") != null) {
      timestamp = ((Number) map.get("timestamp")).longValue();
    }
    objectName = (String) map.get("objectName");
    content = (Map<String, Object>) map.get("content");
  }

  public RCIMIWCombineMsgInfo() {}

  public Map<String, Object> getContent() {
    return content;
  }

  public String getFromUserId() {
    return fromUserId;
  }

  public String getObjectName() {
    return objectName;
  }

  public String getTargetId() {
    return targetId;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setContent(Map<String, Object> content) {
    this.content = content;
  }

  public void setFromUserId(String fromUserId) {
    this.fromUserId = fromUserId;
  }

  public void setObjectName(String objectName) {
    this.objectName = objectName;
  }

  public void setTargetId(String targetId) {
    this.targetId = targetId;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public Map<String, Object> toMap() {
    Map<String, Object> map = new HashMap<>();
    map.put("fromUserId", fromUserId);
    map.put("targetId", targetId);
    map.put("timestamp", timestamp);
    map.put("objectName", objectName);
    map.put("content", content);
    return map;
  }
}
