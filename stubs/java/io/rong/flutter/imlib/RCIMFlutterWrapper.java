// Stand-in for RongCloud's Flutter IM plugin (io.rong.flutter.imlib, not served here): keeps the
// custom message types registered with it, by their @MessageTag name.
package io.rong.flutter.imlib;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RCIMFlutterWrapper {
    private static final RCIMFlutterWrapper INSTANCE = new RCIMFlutterWrapper();
    private final Map<String, Class<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();

    public static RCIMFlutterWrapper getInstance() {
        return INSTANCE;
    }

    public void registerMessage(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    /** The registered type for a message's object name, or null. */
    public Class<? extends MessageContent> getMessageType(String objectName) {
        return messageTypes.get(objectName);
    }
}
