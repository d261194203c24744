/* Stand-in for the JPush push SDK (not served by any registry): the result of a tag operation,
 * handed by JPushInterface to the app's JPushMessageReceiver: the caller's sequence number, the
 * tags it set and the error code (0 = success). */
package cn.jpush.android.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {

    private final int sequence;
    private final Set<String> tags;
    private final int errorCode;

    JPushMessage(int sequence, Set<String> tags, int errorCode) {
        this.sequence = sequence;
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage[sequence " + sequence + ", tags " + tags + ", errorCode " + errorCode + "]";
    }
}
