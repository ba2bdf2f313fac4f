/*
 * Shows a framed, editable text value and edits it through a native TextBox. FIRE calls
 * refreshText to create the box if needed and fill it with the current text, then attaches an OK
 * command and shows the box. The OK command lands in commandAction, which copies the box text
 * back, checks it against the numeric range or date format, returns to the main canvas and drops
 * the box. Because the box is dropped after each OK, any maxSize and constraints set in between
 * take effect on the next FIRE.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextInputField extends TextWidget implements CommandListener {

	public int maxSize = 150;
	public int constraints = 0;
	public int dateMode = 0;
	public int minValue = Integer.MIN_VALUE;
	public int maxValue = Integer.MAX_VALUE;
	private TextBox textBox = null;
	
	public void refreshText() {
		if( textBox == null ) textBox = new TextBox("", "", maxSize, constraints);
		textBox.setString(text);
	}
	
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public void setInputType(String inputType) {
		// DATE leaves constraints at 0, free text, and sets dateMode so that commandAction parses
		// the input. Any other unknown name gives plain text with dateMode 0.
		if( inputType.compareTo("NUMERIC") == 0 ) constraints = TextField.NUMERIC;
		else if( inputType.compareTo("PASSWORD") == 0 ) constraints = TextField.PASSWORD;
		else if( inputType.compareTo("DECIMAL") == 0 ) constraints = TextField.DECIMAL;
		else constraints = 0;
		if( inputType.compareTo("DATE") == 0 ) dateMode = 1;
		else dateMode = 0;
	}
	
	public String getBoxText() {
		// refreshText must have created textBox before this is called.
		return textBox.getString();
	}

	public TextInputField(String text, int x, int y) {
		super(text, x, y);
		focusable = true;
	}

	public void updateHeight() {
		setHeight(TradeClient.fontHalfHeight(fontIndex) + 4 + 2 + 2);
	}

	public void paint(Graphics graphics) {
		final int sx = getX();
		final int sy = getY();
		paintFrame(graphics);
		graphics.setColor(0);
		TradeClient.drawRectangle(graphics, sx + 3, sy + 2, getWidth() - 6 - 1, getHeight() - 4 - 1);
		// A borderColor of 0x80000000 leaves the inside unfilled; otherwise dimmed chooses
		// dimColor over borderColor.
		if( borderColor != 0x80000000 ) {
			if( dimmed ) {
				graphics.setColor(dimColor);
				TradeClient.fillRectangle(graphics, sx + 3 + 1, sy + 2 + 1, getWidth() - 6 - 2, getHeight() - 4 - 2);
			} else {
				graphics.setColor(borderColor);
				TradeClient.fillRectangle(graphics, sx + 3 + 1, sy + 2 + 1, getWidth() - 6 - 2, getHeight() - 4 - 2);
			}
		}
		TradeClient.setClipRect(graphics, sx + 3 + 1 + 1, sy + 2 + 1 + 1, getWidth() - 6 - 2 - 2, getHeight() - 4 - 2 - 2 );
		String shown = "";
		// Password text shows one '*' per char, so its length stays visible.
		if( constraints == TextField.PASSWORD )
			for(int i = 0; i < text.length(); i++) shown += '*';
		else
			shown = text;
		// 0 = left, 2 = right, 1 = centered
		if( align == 0 ) {
			TradeClient.drawText(graphics, shown, sx + 3 + 1 + 1, sy + 2 + 1 + 1, 0, getFontIndex());
		} else if( align == 2 ) {
			TradeClient.drawText(graphics, shown, sx + getWidth() - 3 - 1 - 1, sy + 2 + 1 + 1, 2, getFontIndex());
		} else if( align == 1 ) {
			TradeClient.drawText(graphics, shown, sx + getWidth() / 2, sy + 2 + 1 + 1, 1, getFontIndex());
		}
	}
	
	// FIRE opens a native text box to edit the value.
	public boolean onKey(int gameAction, int keyCode) {
		if( gameAction == Canvas.FIRE ) {
			refreshText();
			textBox.addCommand(new Command("Запомнить", Command.OK, 1));
			textBox.setCommandListener(this);
			TradeClient.setScreen(textBox);
			return true;
		} else {
			return super.onKey(gameAction, keyCode);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if( c.getCommandType() == Command.OK && textBox != null ) {
			String old = this.text;
			this.text = getBoxText();
			if( constraints == TextField.NUMERIC ) {
				try {
					// Out-of-range numbers are clamped: with minValue 1 and maxValue 100, "250"
					// becomes "100". Text that does not parse, such as an empty string, restores
					// the previous value.
					int value = Integer.parseInt(text);
					if( value < minValue ) {
						text = String.valueOf(minValue);
					}
					if( value > maxValue ) {
						text = String.valueOf(maxValue);
					}
				} catch(NumberFormatException e) {
					text = old;
				}
			}
			if( dateMode == 1 ) {
				// A date that Config.parseDate rejects restores the previous text. An accepted
				// date is rewritten through Config.formatDate from its three parts.
				int[] date = Config.parseDate(this.text);
				if( date == null ) {
					text = old;
				} else {
					text = Config.formatDate(date[0], date[1], date[2]);
				}
			}
			if( name.equals("edit_delayed_pokup") ) {
				System.out.println("--- old deal_buy=" + Config.buyPrice.toString());
				Config.buyPrice = Decimal.parse(text, 10);
				System.out.println("--- new deal_buy=" + Config.buyPrice.toString());
			}
			TradeClient.showMainCanvas();
			// After this, getBoxText needs refreshText to run again before it can be called.
			textBox = null;
		}
	}

}
