package unnamed;

public class SupportBrowser extends HtmlBrowser {
	HandMapHandler controller = null;

	public SupportBrowser() {
		this(Theme.defaultStyle);

	}

	public SupportBrowser(StyleSpec style) {
		this(new HandMapHandler(), style);

	}

	public SupportBrowser(HandMapHandler ctrl, StyleSpec style) {
		super(style);

		// The controller is attached before being stored.
		ctrl.attach(this);
		controller = ctrl;
	}

	public void addText(String text) {
		// Empty text adds nothing. Each backslash-separated piece becomes its own line, with
		// &nbsp; turned into a space.
		if (text.length() > 0) {
			Tokenizer st = new Tokenizer(text, "\\");

			while (st.hasMoreTokens()) {
				String lb = TextUtil.replace(st.nextToken(), "&nbsp;", " ");

				TextItem lbl = null;
				lbl = new TextItem(null, lb, Theme.browserTextStyle);
				// 512: line break after the item
				lbl.setLayout(512);
				addItem(lbl);
			}
		}
	}
}
