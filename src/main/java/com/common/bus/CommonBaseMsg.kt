/*
 * Message type whose content anyone can read but only this class can assign.
 */
package com.common.bus

class CommonBaseMsg : BaseMsg() {
    var content: String? = null
        private set
}
