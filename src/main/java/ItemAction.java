final class ItemAction implements Action {
	private final String name;
	private final int index;
	private final RadioButton owner;

	public ItemAction(RadioButton owner, String name, int index) {
		this.owner = owner;
		this.name = name;
		this.index = index;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * Reselects this item's index, redraws the app and makes the owner focusable again.
	 */
	public final void execute() {
		this.owner.setSelectedIndex(this.index);
		AppHost app = this.owner.getContainer();
		app.show();
		app.refresh();
		this.owner.focusable = true;
	}
}
