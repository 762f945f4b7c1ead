/*
 * Connects payment between native code and Flutter in both directions. HostPayMethodApi is
 * implemented natively, and its setup binds both methods through PigeonSetup. Each method returns
 * a String that is sent back to Dart as the result entry of the reply map. FlutterPayMethodApi
 * sends a toast text to Flutter over dev.flutter.pigeon.FlutterPayMethodApi.showToast and calls
 * the Reply with null when Flutter answers.
 */
package cn.v6.suer.pigeon;

import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon API classes for payment (served by PayPlugin). */
public class PayMethodPigeon {

    /** Handler of the pay requests from Flutter. */
    public interface HostPayMethodApi {
        String useAliAppletsPay(String payData);

        String useAppletsPay(String money, String coin, String orderId);

        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, HostPayMethodApi api) {
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostPayMethodApi", getCodec(), api);
            // The returned String is replied as {"result": value}, and a null return as {"result":
            // null}; a thrown RuntimeException becomes an error entry instead.
            setup.bind("useAliAppletsPay", args -> api.useAliAppletsPay((String) args.get(0)));
            // Arguments arrive by position as money, coin, orderId, and all three are cast to
            // String, so Dart must send them as strings; a number would throw ClassCastException
            // and come back as an error reply.
            setup.bind("useAppletsPay",
                    args -> api.useAppletsPay((String) args.get(0), (String) args.get(1), (String) args.get(2)));
        }
    }

    /** Calls to Flutter about payment results. */
    public static class FlutterPayMethodApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterPayMethodApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /**
         * The content is sent as a one-element list, and the callback runs with null whatever
         * Flutter replies.
         */
        public void showToast(String contentArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterPayMethodApi.showToast", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(contentArg)), channelReply -> callback.reply(null));
        }
    }
}
