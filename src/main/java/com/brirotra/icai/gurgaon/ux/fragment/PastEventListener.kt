/*
 * Declares one callback that receives an item position through doContinue.
 */
package com.brirotra.icai.gurgaon.ux.fragment

interface PastEventListener {
    fun doContinue(position: Int)
}
