/*
 * Sends two kinds of one-way notices to Flutter: an error tip string, and a method message made of
 * a type and a text. Each call builds a BasicMessageChannel named
 * dev.flutter.pigeon.FlutterMethodApi.<method> with StandardMessageCodec and sends its arguments
 * as a list. Once Flutter answers, it completes the caller's Reply with null without reading the
 * answer.
 */
package cn.v6.suer.pigeon;

import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon API class for method messages and error tips sent to Flutter (by FlutterPigeonPlugin). */
public class MethodPigeon {

    /** Calls to Flutter with a method message or an error tip. */
    public static class FlutterMethodApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterMethodApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        public void showErrorTips(String messageArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMethodApi.showErrorTips", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(messageArg)), channelReply -> callback.reply(null));
        }

        /**
         * The arguments travel as [typeArg, messageArg]; Dart reads them by position, so swapping
         * them would deliver the type as the message.
         */
        public void callMethod(String typeArg, String messageArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMethodApi.callMethod", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(typeArg, messageArg)), channelReply -> callback.reply(null));
        }
    }
}
