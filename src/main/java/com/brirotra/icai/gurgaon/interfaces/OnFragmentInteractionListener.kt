/*
 * Callbacks a fragment's host implements for menu selection, drawer opening and back handling.
 */
package com.brirotra.icai.gurgaon.interfaces

interface OnFragmentInteractionListener {
    fun onActiveMenu(position:Int, isBottom:Boolean)
    fun onDrawerOpen()
    fun onBackPressFragment()
}
