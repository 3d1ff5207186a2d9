/*
 * Carries a message's audit settings (type, project and strategy) as an immutable value. The
 * constructor is private, so instances come only from Builder, whose setters may be called in any
 * order before build. toMap exposes the values as a map for the wrapper layer.
 */
package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageAuditType;

import java.util.HashMap;
import java.util.Map;

/**
 * RCIMIWMessageAuditInfo
 *
 * @description 消息的审核相关信息
 */
public class RCIMIWMessageAuditInfo {

  private RCIMIWMessageAuditType auditType;
  private String project;
  private String strategy;

  private RCIMIWMessageAuditInfo(
      RCIMIWMessageAuditType auditType, String project, String strategy) {
    this.auditType = auditType;
    this.project = project;
    this.strategy = strategy;
  }

  /**
   * 获取审核类型
   *
   * @return 审核类型
   */
  public RCIMIWMessageAuditType getAuditType() {
    return auditType;
  }

  /**
   * 获取审核工程名
   *
   * @return 审核工程名
   */
  public String getProject() {
    return project;
  }

  /**
   * 获取审核策略
   *
   * @return 审核策略
   */
  public String getStrategy() {
    return strategy;
  }

  /**
   * 将包装类转为 map 对象
   *
   * @return 包装类序列化后的 map
   */
  public Map<String, Object> toMap() {
    Map<String, Object> map = new HashMap<>();
    // The audit type is written as its enum ordinal, so the number depends on declaration order in
    // RCIMIWMessageAuditType. auditType must be set before toMap, because a null value throws
    // here.
    map.put("auditType", auditType.ordinal());
    map.put("project", project);
    map.put("strategy", strategy);
    return map;
  }

  /**
   * RCIMIWMessageAuditInfo Builder
   *
   * @description Builder 类，方便实例化 RCIMIWMessageAuditInfo 类
   */
  public static final class Builder {

    private RCIMIWMessageAuditType auditType;
    private String project;
    private String strategy;

    private Builder() {}

    public static Builder create() {
      return new Builder();
    }

    /**
     * Unset fields stay null; build performs no checks.
     */
    public RCIMIWMessageAuditInfo build() {
      return new RCIMIWMessageAuditInfo(auditType, project, strategy);
    }

    public Builder setAuditType(RCIMIWMessageAuditType auditType) {
      this.auditType = auditType;
      return this;
    }

    public Builder setProject(String project) {
      this.project = project;
      return this;
    }

    public Builder setStrategy(String strategy) {
      this.strategy = strategy;
      return this;
    }
  }
}
