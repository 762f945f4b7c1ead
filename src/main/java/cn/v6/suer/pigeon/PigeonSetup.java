package cn.v6.suer.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * The channel part shared by the Pigeon host APIs' setup: one BasicMessageChannel per method, named
 * dev.flutter.pigeon.&lt;Api&gt;.&lt;method&gt;, taking the arguments as a list and answering
 * {"result": value} or {"error": {"message", "code", "details"}}. A null api clears the handlers.
 */
final class PigeonSetup {
    interface Handler {
        Object handle(ArrayList<Object> args);
    }

    private final BinaryMessenger binaryMessenger;
    private final String apiName;
    private final MessageCodec<Object> codec;
    private final boolean hasApi;

    PigeonSetup(BinaryMessenger binaryMessenger, String apiName, MessageCodec<Object> codec, Object api) {
        this.binaryMessenger = binaryMessenger;
        this.apiName = apiName;
        this.codec = codec;
        this.hasApi = api != null;
    }

    @SuppressWarnings("unchecked")
    void bind(String method, Handler handler) {
        BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon." + apiName + "." + method, codec);
        if (!hasApi) {
            channel.setMessageHandler(null);
            return;
        }
        channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
                wrapped.put("result", handler.handle((ArrayList<Object>) message));
            } catch (Error | RuntimeException exception) {
                wrapped.put("error", wrapError(exception));
            }
            reply.reply(wrapped);
        });
    }

    static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }

    /** A list of ints from Dart holds Integer or Long by size; each becomes a Long. */
    static List<Long> toLongList(Object value) {
        if (value == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        for (Object item : (List<?>) value) {
            list.add(toLong(item));
        }
        return list;
    }

    private static Map<String, Object> wrapError(Throwable exception) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put("details", null);
        return errorMap;
    }
}
