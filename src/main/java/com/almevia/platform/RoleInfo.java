/*
 * Plain public fields for the role the game reports, with no behaviour.
 */
package com.almevia.platform;

/**
 * 游戏提交的角色信息
 */
public class RoleInfo {
    public String cpServerId;
    public String cpUid;
    public String cpUserName;
    public String cpServerName;
    public int cpUserLevel;
}
