/*
 * Host callbacks around the alert fragment's attach and detach. Both default to doing nothing.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.fragments.pcsend

interface PCSendAlertFragmentDelegate {
    fun onPCSendAlertFragmentDidAttach(it: PCSendAlertFragment) {}

    fun onPCSendAlertFragmentWillDetach(it: PCSendAlertFragment) {}
}
