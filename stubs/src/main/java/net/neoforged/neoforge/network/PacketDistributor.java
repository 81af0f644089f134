/*
 * Stand-in for NeoForge's sender of network messages. No game server runs here: the message that
 * would go to it is printed with its contents.
 */
package net.neoforged.neoforge.network;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(Object message) {
        System.out.println("to server: " + message);
    }
}
