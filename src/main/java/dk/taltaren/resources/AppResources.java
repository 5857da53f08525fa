/*
 * Maps the library's resource names to ids of the app's generated R class, so library code refers
 * to AppResources rather than R. The nested classes group the ids as R does, by style, layout, id
 * and drawable. Each field is read from R when its nested class is first loaded, and a resource
 * missing from R stops compilation.
 */
package dk.taltaren.resources;

import com.remode.R;

/**
 * The library's resources. They are built into the app, so each points at the app's R.
 */
public final class AppResources {

	/**
	 * Dialog style id used by the library's dialogs.
	 */
	public static final class style {
		public static final int NDialogNoTitleNoBackground = R.style.NDialogNoTitleNoBackground;
	}

	/**
	 * Only the dialog_nalert_light layout is listed here.
	 */
	public static final class layout {
		public static final int dialog_nalert_light = R.layout.dialog_nalert_light;
	}

	/**
	 * View ids; the prefixes dialog_nversion_ and dialog_nalert_ keep the two sets of names apart.
	 */
	public static final class id {
		public static final int dialog_nversion_header_tv = R.id.dialog_nversion_header_tv;
		public static final int dialog_nversion_message_tv = R.id.dialog_nversion_message_tv;
		public static final int dialog_nversion_cancel_btn = R.id.dialog_nversion_cancel_btn;
		public static final int dialog_nversion_store_btn = R.id.dialog_nversion_store_btn;
		public static final int dialog_nversion_btn_seperator_fl = R.id.dialog_nversion_btn_seperator_fl;
		public static final int dialog_nalert_header_tv = R.id.dialog_nalert_header_tv;
		public static final int dialog_nalert_message_tv = R.id.dialog_nalert_message_tv;
		public static final int dialog_nalert_left_btn = R.id.dialog_nalert_left_btn;
		public static final int dialog_nalert_right_btn = R.id.dialog_nalert_right_btn;
		public static final int dialog_nalert_top_btn_seperator_fl = R.id.dialog_nalert_top_btn_seperator_fl;
		public static final int dialog_nalert_btn_seperator_fl = R.id.dialog_nalert_btn_seperator_fl;
	}

	/**
	 * Capitalised, unlike R.drawable, so callers write AppResources.Drawables.
	 */
	public static final class Drawables {
		public static final int progress_small_holo = R.drawable.progress_small_holo;
		public static final int progress_medium_holo = R.drawable.progress_medium_holo;
		public static final int progress_large_holo = R.drawable.progress_large_holo;
	}
}
