/*
 * A string map filled at construction with a cast session's duration and protocol, for passing on
 * as statistics parameters.
 */
package unnamed;

import java.util.HashMap;

public class CastStatsMap extends HashMap<String, String> {
    public final CastSession this$0;
    public final Long val$startTime;
    public final String val$finalProtocolType;

    public CastStatsMap(CastSession castSession, Long startTime, String type) {
        super();
        this.this$0 = castSession;
        this.val$startTime = startTime;
        this.val$finalProtocolType = type;
        // Duration is milliseconds from startTime to construction; e.g. start 1000 and now 4500
        // gives "3500". A null startTime throws on unboxing.
        put("cast_duration", String.valueOf(System.currentTimeMillis() - startTime.longValue()));
        put("cast_protocol", type);
    }
}
