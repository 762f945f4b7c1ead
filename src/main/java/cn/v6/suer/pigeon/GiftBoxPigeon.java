/*
 * Carries gift messages in both directions between native code and Flutter. The Host interfaces
 * are implemented natively, and their setup methods hand each method to PigeonSetup, so a message
 * on dev.flutter.pigeon.<Api>.<method> has its argument list unpacked and the matching interface
 * method called. The Flutter classes go the other way: each call opens a BasicMessageChannel on
 * the same naming scheme and sends its arguments as a list, or null when there are none. Once
 * Flutter answers, the caller's Reply is called with null. Every channel uses
 * StandardMessageCodec, so both ends must agree on that encoding.
 */
package cn.v6.suer.pigeon;

import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Pigeon API classes for the gift player (served by FlutterPigeonPlugin) and the gift box view
 * (served by cn.v6.suer.giftbox.GiftBoxView).
 */
public class GiftBoxPigeon {

    /** Handler of the gift animation requests from Flutter. */
    public interface HostPlayerAnimationApi {
        void cleanGiftAnimation();

        /**
         * The host side and the Dart side of a channel must use the same codec;
         * StandardMessageCodec covers the Strings, Longs, Booleans and lists these messages carry.
         */
        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, HostPlayerAnimationApi api) {
            // PigeonSetup records whether api is null; with null, each later bind clears its
            // channel's handler instead of installing the lambda, so the lambdas below never run
            // against a null api.
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostPlayerAnimationApi", getCodec(), api);
            // The handler ignores its arguments and returns null, which PigeonSetup sends back to
            // Dart as {"result": null}.
            setup.bind("cleanGiftAnimation", args -> {
                api.cleanGiftAnimation();
                return null;
            });
        }
    }

    /** Calls to Flutter about the gift animations' clean button. */
    public static class FlutterPlayerAnimationApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterPlayerAnimationApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        public void showGiftCleanBtn(Reply<Void> callback) {
            send("showGiftCleanBtn", callback);
        }

        public void hideGiftCleanBtn(Reply<Void> callback) {
            send("hideGiftCleanBtn", callback);
        }

        private void send(String method, Reply<Void> callback) {
            // The content of Flutter's answer is not read, and callback is called with null on
            // every answer, so it must not be null.
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterPlayerAnimationApi." + method, getCodec())
                    .send(null, channelReply -> callback.reply(null));
        }
    }

    /** Handler of the gift box updates from Flutter. */
    public interface HostGiftBoxApi {
        void updateRoomGiftInfo(String giftInfo);

        void updateCoinUI(String coin, String wealth);

        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, HostGiftBoxApi api) {
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostGiftBoxApi", getCodec(), api);
            setup.bind("updateRoomGiftInfo", args -> {
                // The first list element must be a String or null; any other type throws
                // ClassCastException, which PigeonSetup catches and returns as an error map with
                // code ClassCastException.
                api.updateRoomGiftInfo((String) args.get(0));
                return null;
            });
            setup.bind("updateCoinUI", args -> {
                // Index 0 is coin and index 1 is wealth; a list shorter than two throws
                // IndexOutOfBoundsException, which comes back to Dart as an error reply in the
                // same way.
                api.updateCoinUI((String) args.get(0), (String) args.get(1));
                return null;
            });
        }
    }

    /** Calls to Flutter from the gift box. */
    public static class FlutterGiftBoxApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterGiftBoxApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        public void cleanGiftDescribe(Reply<Void> callback) {
            send("cleanGiftDescribe", null, callback);
        }

        public void showDescribe(Long typeArg, String giftArg, Boolean canReplaceArg, Reply<Void> callback) {
            // Dart reads the arguments by position as [typeArg, giftArg, canReplaceArg], so this
            // order must match the Dart declaration.
            send("showDescribe", new ArrayList<Object>(Arrays.asList(typeArg, giftArg, canReplaceArg)), callback);
        }

        public void addFollowUser(String uidArg, Reply<Void> callback) {
            send("addFollowUser", new ArrayList<Object>(Arrays.asList(uidArg)), callback);
        }

        public void updateGiftStockNum(Reply<Void> callback) {
            send("updateGiftStockNum", null, callback);
        }

        public void showUserInfoCard(String uidArg, Reply<Void> callback) {
            send("showUserInfoCard", new ArrayList<Object>(Arrays.asList(uidArg)), callback);
        }

        public void toExchargeView(Reply<Void> callback) {
            send("toExchargeView", null, callback);
        }

        public void toRechargeView(Reply<Void> callback) {
            send("toRechargeView", null, callback);
        }

        public void getUserInfo(Reply<Void> callback) {
            send("getUserInfo", null, callback);
        }

        public void isAllMaiXSendGift(Boolean isAllArg, Reply<Void> callback) {
            send("isAllMaiXSendGift", new ArrayList<Object>(Arrays.asList(isAllArg)), callback);
        }

        /**
         * Methods without arguments pass null as the message rather than an empty list.
         */
        private void send(String method, ArrayList<Object> args, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterGiftBoxApi." + method, getCodec())
                    .send(args, channelReply -> callback.reply(null));
        }
    }
}
