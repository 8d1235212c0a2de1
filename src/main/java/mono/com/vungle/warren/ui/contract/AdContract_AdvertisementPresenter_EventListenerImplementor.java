/*
 * Lets managed code serve as an AdvertisementPresenter.EventListener. Registration binds two
 * native methods, and the constructor links each instance to a managed peer. onError and onNext
 * forward their arguments to those native methods, and refList keeps Java objects reachable for
 * the peer.
 */
package mono.com.vungle.warren.ui.contract;

public class AdContract_AdvertisementPresenter_EventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.vungle.warren.ui.contract.AdContract.AdvertisementPresenter.EventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Both entries must match the native declarations below by name and JNI signature, or
		// binding those methods fails at registration.
		__md_methods = 
			"n_onError:(Lcom/vungle/warren/error/VungleException;Ljava/lang/String;)V:GetOnError_Lcom_vungle_warren_error_VungleException_Ljava_lang_String_Handler:Com.Vungle.Warren.UI.Contract.IAdContractAdvertisementPresenterEventListenerInvoker, Salad.Advertising.Vungle.Binding\n" +
			"n_onNext:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V:GetOnNext_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Handler:Com.Vungle.Warren.UI.Contract.IAdContractAdvertisementPresenterEventListenerInvoker, Salad.Advertising.Vungle.Binding\n" +
			"";
		mono.android.Runtime.register ("Com.Vungle.Warren.UI.Contract.IAdContractAdvertisementPresenterEventListenerImplementor, Salad.Advertising.Vungle.Binding", AdContract_AdvertisementPresenter_EventListenerImplementor.class, __md_methods);
	}


	public AdContract_AdvertisementPresenter_EventListenerImplementor ()
	{
		super ();
		// A subclass skips this activation and is expected to create its own peer.
		if (getClass () == AdContract_AdvertisementPresenter_EventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Vungle.Warren.UI.Contract.IAdContractAdvertisementPresenterEventListenerImplementor, Salad.Advertising.Vungle.Binding", "", this, new java.lang.Object[] {  });
	}


	public void onError (com.vungle.warren.error.VungleException p0, java.lang.String p1)
	{
		// The exception and string pass through unchanged, nulls included; any handling happens on
		// the managed side.
		n_onError (p0, p1);
	}

	private native void n_onError (com.vungle.warren.error.VungleException p0, java.lang.String p1);


	public void onNext (java.lang.String p0, java.lang.String p1, java.lang.String p2)
	{
		// The three strings are forwarded in their original order, so the managed handler receives
		// them in the same positions.
		n_onNext (p0, p1, p2);
	}

	private native void n_onNext (java.lang.String p0, java.lang.String p1, java.lang.String p2);

	/**
	 * Holds strong references to objects added through monodroidAddReference, so the Java
	 * collector can't reclaim them until monodroidClearReferences empties the list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
