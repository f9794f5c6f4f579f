package garretia;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Global parameters and settings, including debug parameters.
 */
public class Settings {
	public static final boolean debug = false;
    public static final boolean strict = false;
    public static String localHostName = null;
    public static int localServerPort = 9999;
    public static final String localServerPath = "/garretia/";

    /**
     * Get the hostname of the local server.
     */
    public static String getLocalHostName() {
        if (localHostName == null) {
            guessLocalHostName();
        }
        return localHostName;
    }

    /**
     * Get a valid IPv4 address from one of the local network interfaces, or null.
     */
    private static InetAddress guessLocalInetAddress() throws SocketException {
        for (java.util.Enumeration<NetworkInterface> ni = NetworkInterface.getNetworkInterfaces();
                ni.hasMoreElements(); ) {
            NetworkInterface iface = ni.nextElement();
            for (java.util.Enumeration<InetAddress> addr = iface.getInetAddresses(); addr.hasMoreElements(); ) {
                InetAddress ia = addr.nextElement();
                if (ia instanceof Inet4Address && !ia.isLoopbackAddress()) {
                    return ia;
                }
            }
        }
        return null;
    }

    /**
     * Try to detect the local host IP and set localHostName accordingly.
     */
    private static void guessLocalHostName() {
        InetAddress addr = null;
        try {
            addr = guessLocalInetAddress();
        } catch (SocketException e) {
        }
        if (addr == null) {
            System.err.println("[Error] Unable to detect local IP address.");
            localHostName = new String("localhost");
        } else {
            localHostName = addr.getHostName();
        }
    }
}
