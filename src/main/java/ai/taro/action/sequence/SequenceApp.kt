/*
 * Application subclass of BaseApp whose initModules hook is left empty.
 */
package ai.taro.action.sequence

import com.zenvevik.baselib.BaseApp

class SequenceApp : BaseApp() {

    override fun initModules() {

    }
}
