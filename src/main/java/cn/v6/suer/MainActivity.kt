/*
 * A Flutter host activity that registers itself with ContextHolder as lifecycle owner and main
 * activity once the platform onCreate has run. It adds AppInfoPlugin and PayPlugin to the engine
 * before the default engine configuration runs.
 */
package cn.v6.suer

import android.os.Bundle
import cn.v6.suer.pigeon.AppInfoPlugin
import cn.v6.suer.pigeon.PayPlugin
import cn.v6.v6library.ContextHolder
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextHolder.setLifecycleOwner(this);
        ContextHolder.setMainActivity(this)

    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.getPlugins().add(AppInfoPlugin())
        flutterEngine.getPlugins().add(PayPlugin())

        super.configureFlutterEngine(flutterEngine)
    }


}
