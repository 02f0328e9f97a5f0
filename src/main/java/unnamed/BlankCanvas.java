/*
 * A Canvas whose paint draws nothing, leaving the display blank.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas
	{
	protected void paint(Graphics g)
		{
		}
	}
