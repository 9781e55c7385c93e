// Stand-in for the gomobile-bound WireGuard library's log callback interface: the library is not served; the client implements it (LogOperator).
package wireguard;

public interface LogOperatorIfs {
    long write(byte[] bytes) throws Exception;
}
