// Facade over okhttp3.Dns; o.a is the system's.
package d;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public interface o {
    o a = Dns.SYSTEM::lookup;

    List<InetAddress> a(String host) throws UnknownHostException;
}
