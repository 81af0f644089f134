/*
 * Stand-in for Minecraft's entry of a multiplayer server or realm: its name, address and type.
 */
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;
    private final Type type;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public boolean isRealm() {
        return type == Type.REALM;
    }

    public Type type() {
        return type;
    }

    public enum Type {
        LAN,
        REALM,
        OTHER
    }
}
