// Stand-in for the gomobile-bound WireGuard library's tun callback interface: the library is not served; the client implements it (TunOperator).
package wireguard;

public interface TunOperatorIfs {
    void close();

    boolean isNetConnect();

    void logEvent(String name, String dimension, String metric);

    boolean protectFd(long fd);

    void reConnect();

    byte[] read() throws Exception;

    long write(byte[] buf, long nwrite) throws Exception;
}
