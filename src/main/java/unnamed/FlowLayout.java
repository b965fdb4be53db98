package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A layout which arranges items "word wrap" style.
 */
public class FlowLayout extends ItemContainer {

	/** The lines. */
	private PointList lines;

	/** The current line items. */
	private PointList currentLine;

	/** The width of the current line. */
	private int lineWidth;

	/** The height of the current line. */
	private int lineHeight;

	/** The xpos of the focused Item. */
	private int focusX = -1;

	/** The y position of the next line. */
	private int totalHeight;

	/** Whether the content is drawn against the right clip edge. */
	private boolean rightToLeft;

	/**
	 * Rebuilds all lines from scratch on every layout pass.
	 */
	protected void layoutItems(BaseItem parent, int areaWidth, int width) {
		Form form = (Form) parent;
		form_ = form;
		BaseItem[] items = form.getItems();

		fitWidth = form.wrapAround;
		// Wrap-around is turned off when this form sits inside a form holding more than one item.
		if (parent.getParent() instanceof Form) {
			if (((Form) parent.getParent()).getItems().length > 1) {
				fitWidth = false;
			}
		}
		lineWidth = lineHeight = contentHeight = maxLineWidth = 0;

		currentLine = new PointList();
		lines = new PointList();
		boolean isSelectable = false;
		totalHeight = 0;

		for (int i = 0; i < items.length; i++) {
			BaseItem item = items[i];
			addItem(i, item, areaWidth, width);
			if (item.selectable) {
				isSelectable = true;
			}
		}
		// The final line is closed with style 0, so it gets the default alignment.
		closeLine(width, 0);

		if (isSelectable) {
			layoutMode = 3;
		} else {
			layoutMode = 0;
		}
		// Right-to-left painting needs both parent style bits 2 and 0x800.
		if (((parent.getLayout() & 2) == 2)
				&& ((parent.getLayout() & 0x800) == 0x800)) {
			rightToLeft = true;
		} else {
			rightToLeft = false;
		}

	}

	/**
	 * Adds the item.
	 * 
	 * @param no the no
	 * @param item the item
	 * @param areaWidth the first layout argument
	 * @param width the width available for a line
	 */
	void addItem(int no, BaseItem item, int areaWidth, int width) {
		int style = item.getLayout();
		// style bit 0x800 is cleared while the item is measured
		boolean direction = ((style & 0x800) == 0x800);

		if (direction) {
			item.setLayout(style ^ 0x800);
		}

		// Focus goes to the first selectable item while a focus request is pending, before the
		// measured layout below.
		item.measure(areaWidth, width);
		if (focusPending && item.selectable) {
			focusItem(no, item);
			focusPending = false;
		}
		int itemWidth = item.measure(areaWidth, width);
		int itemHeight = item.measureHeight(areaWidth, width);
		if (direction) {
			item.setLayout(style);
		}

		// style bit 0x100 starts a new line before the item
		if (0x100 == (style & 0x100) || lineWidth + itemGap + itemWidth > width) {
			closeLine(width, style);
		}
		lineWidth += itemWidth;

		if (currentLine.size() == 0) {
			lineHeight = itemHeight;
		} else {
			if (lineHeight < itemHeight) {
				lineHeight = itemHeight;
			}
			// The gap is counted only between items, never before the first one.
			lineWidth += itemGap;
		}
		currentLine.add(item);

		// style bit 0x200 ends the line after the item
		if (0x200 == (style & 0x200) || direction) {
			closeLine(width, style);
		}
	}

	/**
	 * Close line.
	 * 
	 * @param width the width
	 * @param style the style
	 */
	private void closeLine(int width, int style) {
		// Nothing to close, so an empty line never adds height.
		if (currentLine.size() == 0) {
			return;
		}

		// Fill width
		int leftover = width - (currentLine.size() - 1) * itemGap;

		int y = totalHeight;
		totalHeight += lineHeight + lineGap;

		// Set height and calculate horizontal order in panel
		int px = 0;
		for (int i = 0; i < currentLine.size(); i++) {
			BaseItem item = (BaseItem) currentLine.get(i);
			item.innerY = y;
			item.innerX = px;

			if (0x800 == (item.getLayout() & 0x800)) {
				int RTLOffset = width - this.lineWidth + item.width;
				item.measure(RTLOffset, RTLOffset);
			}

			px += item.width;
			leftover -= item.width;
		}

		BaseItem fst = (BaseItem) currentLine.get(0);
		// Alignment comes from the style passed in: that of the item triggering the break, or 0
		// for the last line. Value 2 shifts by the whole leftover (30 above), 3 by half (15).
		int alignment = style & 3;

		// Adjust horizontal position regarding alignment. This happens when the
		// horizontal position is calculated from the left to right.
		int leftAdjust = 0;
		switch (alignment) {
			case 2:
				leftAdjust = leftover;
				break;
			case 3:
				leftAdjust = (leftover) >> 1;
				break;
		}
		px = leftAdjust;
		for (int i = 0; i < currentLine.size(); i++) {
			BaseItem item = (BaseItem) currentLine.get(i);
			item.innerX = px; // Adjust px for alignment
			px += item.width + itemGap;

			// With bit 0x2000 the item's y is set to the content height reached before this line.
			if (0x2000 == (style & 0x2000)) {
				item.innerY = contentHeight;

				if (0x2000 == (style & 0x2000)) {
					continue;
				}
				style &= 0x30;
				switch (style) {
					case 0x20:
						item.innerY += lineHeight - item.height;
						break;
					case 0x30:
						item.innerY += ((lineHeight - item.height) >> 1);
						break;
				}
			}

		}

		// The first line adds no gap above it.
		if (lines.size() == 0)
			contentHeight += lineHeight;
		else
			contentHeight += lineGap + lineHeight;
		// The widest line is kept for right-to-left painting.
		if (lineWidth > maxLineWidth) {
			maxLineWidth = lineWidth;
		}
		lines.add(currentLine);
		lineWidth = lineHeight = 0;
		currentLine = new PointList();
	}

	protected void paintItems(BaseItem parent, int dx, int dy, int clipLeft, int clipRight, Graphics g) {
		// Right-to-left content is shifted so the widest line ends at the right clip edge.
		if (rightToLeft) {
			dx = clipRight - maxLineWidth;
		}

		// Save
		int savedX = g.getClipX();
		int savedY = g.getClipY();
		int savedWidth = g.getClipWidth();
		int savedHeight = g.getClipHeight();

		for (int i = 0; i < lines.size(); i++) {
			PointList line = (PointList) lines.get(i);
			for (int j = 0; j < line.size(); j++) {
				BaseItem item = (BaseItem) line.get(j);

				// The horizontal clip is narrowed to each item's own span; the saved clip is
				// passed along with it.
				int xpos = dx + item.innerX;

				// Skip items without width
				if (item.width == 0) {
					continue;
				}

				paintItem(item,
						i,
						xpos,
						dy + item.innerY,
						Math.max(clipLeft, xpos),
						Math.min(clipRight, xpos + item.width),
						savedX,
						savedY,
						savedWidth,
						savedHeight,
						g);
			}
		}
	}

	protected BaseItem findNextItem(int screenKey, int gameKey) {
		if (linear) {
			return super.findNextItem(screenKey, gameKey);
		}

		if (lines.size() == 0) {
			return null;
		}

		BaseItem[] items = form_.getItems();

		if (focusIndex < items.length && focusIndex != -1) {
			BaseItem item = items[focusIndex];

			int oldY = 0;
			int oldX = 0;

			// Find the line and the horizontal center of the focused item
			for (int i = 0; i < lines.size(); i++) {
				PointList line = (PointList) lines.get(i);
				for (int j = 0; j < line.size(); j++) {
					BaseItem check = (BaseItem) line.get(j);
					if (check == item) {
						oldY = i;
						oldX = check.innerX + (check.width >> 1);
						// Forces the outer loop to end once the focused item is found.
						i = 10000;
						break;
					}
				}
			}

			BaseItem newItem = null;

			// Each direction is ignored when the key code is the matching digit ('2', '8', '6',
			// '4').
			if ((gameKey == Canvas.UP) && (screenKey != '2')) {
				// Up and down keep the first column, so repeated vertical moves stay aligned; left
				// and right reset it.
				if (focusX == -1) {
					focusX = oldX;
				}
				
				while (oldY > 0) {
					PointList line = (PointList) lines.get(--oldY);
					
					newItem = findClosestItem(line, focusX);
					if (newItem != null) {
						break;
					}
				}

			}
			
			else if (gameKey == Canvas.DOWN && screenKey != '8') {
				
				if (focusX == -1) {
					focusX = oldX;
				}
				
				while (oldY < lines.size() - 1) {
					PointList line = (PointList) lines.get(++oldY);
					
					newItem = findClosestItem(line, focusX);
					if (newItem != null) {
						break;
					}
				}
			}
			
			else if (gameKey == Canvas.RIGHT && screenKey != '6') {
				focusX = -1;
				newItem = findNextIn(items, true, 1, false);
			} 
			else if (gameKey == Canvas.LEFT && screenKey != '4') {
				focusX = -1;
				newItem = findNextIn(items, false, 1, false);
			}

			if (newItem != null) {
				Surface surface = getSurface();
					if (surface != null && item != null) {
						// Moving down or right leaves focus unchanged and returns null when
						// newItem.innerY plus the form's content top exceeds the viewport height.
						if ((gameKey == Canvas.DOWN || gameKey == Canvas.RIGHT)) {
							int viewPortHeight = surface.getViewportHeight();
							int itemHeight = item.innerY + form_.getContentTop();
							int newItemHeight = newItem.innerY;
							if (newItemHeight - item.innerY + itemHeight > viewPortHeight) {
								return null;
							}
						}
					}
				for (int i = 0; i < items.length; i++) {
					if (items[i] == newItem) {
						focusItem(i, newItem, gameKey);
						break;
					}
				}
				return newItem;
			}

			// Fallback to select the topmost one
			if (focusIndex >= items.length) {
				for (int i = 0; i < items.length; i++) {
					item = items[i];
					if (item.selectable) {
						focusItem(i, item, gameKey);
						return item;
					}
				}
			}

			return newItem;
		}

		// Nothing focused: select the first selectable item
		for (int i = 0; i < items.length; i++) {
			if (items[i].selectable) {
				focusItem(i, items[i], gameKey);
				return items[i];
			}
		}
		return null;
	}

	/**
	 * Find closest item in line.
	 * 
	 * @param line
	 *            the line
	 * @param focusX
	 *            the focus x
	 * 
	 * @return the base item
	 */
	private BaseItem findClosestItem(PointList line, int focusX) {
		// Picks the selectable item whose centre is nearest to focusX; ties keep the earlier item.
		// It returns null when none qualifies, so the caller tries the next line.
		BaseItem result = null, candidate = null;
		// Distances of 60000 or more never match.
		int minDist = 60000;
		int dist = 0;
		int centerX = 0;
		for (int j = 0; j < line.size(); j++) {
			BaseItem check = (BaseItem) line.get(j);
			if (!check.selectable)
				continue;
			centerX = check.innerX + (check.width >> 1);
			dist = focusX - centerX;
			if (dist < 0)
				dist = -dist;
			if (dist < minDist) {
				minDist = dist;
				candidate = check;
			}
		}

		result = candidate;

		return result;
	}
}
