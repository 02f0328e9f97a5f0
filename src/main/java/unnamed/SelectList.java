/*
 * Screen item for lists that defines the shared select command, which choice groups compare by
 * identity.
 */
package unnamed;

public class SelectList extends AbstractScreenItem
	{
	private Command lastCommand;
	public static final Command selectCommand;
	static
		{
		selectCommand = new Command("Выбор", Command.ITEM, 3);
		}

	public SelectList(String title, Style style)
		{
		super(title, style, true);
		}

	public void removeCommand(Command cmd)
		{
		// Clears lastCommand when that command is removed, so it never refers to a removed
		// command.
		if(cmd == lastCommand)
			lastCommand = null;
		super.removeCommand(cmd);
		}

	protected String getTypeName()
		{
		return "list";
		}
	}
