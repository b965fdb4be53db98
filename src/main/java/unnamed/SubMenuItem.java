/*
 * A menu entry that draws its trigger command's label. When given a sub-menu Form, it also draws a
 * right-pointing triangle and, while expanded, that Form as a popup beside the item. processKey
 * drives it: with no sub-menu a select key dispatches triggerCommand, and with one a select or
 * right key expands it. While expanded, keys go to the sub-menu first and digits 1 to 9 pick an
 * entry. Left, or any other unhandled key except up and down, closes it. applyStyle sizes and
 * colours the triangle, layout reserves room for it, and update and resetState pass through to the
 * open sub-menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 子菜单的菜单项
 */
public class SubMenuItem extends ImageItem
{
	// 触发的命令
	protected final Command triggerCommand;
	/**
	 * A Form cast of the constructor argument; a non-null argument of another type throws
	 * ClassCastException.
	 */
	private Form subMenu;
	// 是否有子菜单
	protected boolean hasSubMenu;
	// 三角形宽度
	private int arrowWidth = 5;
	
	/**
	 * Vertical offset of the triangle within the item, set by layout.
	 */
	private int arrowOffsetY;
	
	private int arrowHeight = 5;

	// 三角符颜色
	private int arrowColor = 0xFFFFFFFF;
	// 子菜单是否展开
	private boolean expanded;
	
	/**
	 * 构造
	 * @param triggerCommand
	 * @param subMenu
	 * @param style
	 */
	public SubMenuItem(Command triggerCommand, BaseItem subMenu, StyleSpec style)
	{
		// 第一、三个参数为null，style为传过来的值
		super(null, triggerCommand.getLabel(), null, style);
		// 3为菜单项
		itemKind = 3;
		// triggerCommand must be non-null, since its label was already read for the item text.
		this.triggerCommand = triggerCommand;
		this.subMenu = (Form) subMenu;
		hasSubMenu = subMenu != null;
	}
	
	/**
	 * 确定菜单项的高度和版面内容的位置
	 */
	protected void layout(int firstWidth, int availWidth)
	{
		// The reserved width comes off both widths, e.g. availWidth 100, arrowWidth 5 and hGap 2
		// lay the text out in 93 pixels.
		if (hasSubMenu)
		{
			// 当存在二级菜单时，内容需要缩减
			firstWidth -= arrowWidth + hGap;
			availWidth -= arrowWidth + hGap;
		}
		
		super.layout(firstWidth, availWidth);
		
		if (hasSubMenu)
		{
			// After layout, the reserved arrow width plus margin is added back to the content.
			contentWidth += arrowWidth + hGap;
			// If the arrow is taller than the content, the item grows to the arrow height and
			// the arrow sits at its top. Otherwise the arrow is centred, e.g.
			// itemHeight 20 and arrowHeight 12 give offset 4.
			if (arrowHeight > contentHeight)
			{
				contentHeight = arrowHeight;
				arrowOffsetY = 0;
			}
			else
			{
				// 三角形在竖直方向居中
				arrowOffsetY = (contentHeight - arrowHeight) / 2;
			}
		}
	}
	
	/**
	 * 绘制菜单项
	 */
	public void paint(int x, int y, int leftX, int rightX, Graphics g)
	{
		super.paint(x, y, leftX, rightX, g);
		
		if (hasSubMenu)
		{
			// 0xFFFFFFFF marks an unset colour; the triangle then uses the colour left by
			// super.paint.
			if (arrowColor != 0xFFFFFFFF)
			{
				g.setColor(arrowColor);
			}
			
			// The arrow fills the rightmost arrowWidth pixels, with its tip at x = rightX and half
			// its height down.
			int j = rightX - arrowWidth;
			int arrowY = y + arrowOffsetY;
			// 绘制指向右侧的填充三角形
			g.fillTriangle(j, arrowY, rightX, arrowY + arrowHeight / 2, j, arrowY + arrowHeight);
			
			if (expanded)
			{
				// 前景裁减矩形
				int clipX = g.getClipX();
				// 前景裁减矩形的宽高
				int clipWidth = g.getClipWidth();
				int clipY = g.getClipY() - 1;
				int clipHeight = g.getClipHeight();
				// 子菜单最大宽度为裁减宽度的三分之二
				int standardWidth = (clipWidth * 2) / 3;
				// 根据裁减情况测量版面
				int subWidth = subMenu.measure(standardWidth, standardWidth);
				// The popup goes right of the item if it fits inside the clip. Otherwise it is
				// right-aligned to the clip edge when that starts more than 10 pixels past leftX,
				// else placed left of the item but not before clipX. E.g. clip 0 to 240, rightX
				// 200, hGap 2, subWidth 100, leftX 20 give x2 139.
				int subHeight = subMenu.height;
				// 默认x坐标在父亲右面
				int x2 = rightX + hGap;
				
				// 右侧放不下时靠右贴边，或放到父亲左面
				x2 = x2 + subWidth < clipX + clipWidth ? x2 : clipX + clipWidth - subWidth > leftX + 10 ? clipX + clipWidth - (subWidth + 1) : Math.max(leftX - subWidth, clipX);
				
				// 超出底部时上移
				if (y + subHeight > clipY + clipHeight)
				{
					// Shifts up by the overflow and clamps at the clip top, e.g. y 150, height 80
					// and clip bottom 200 give y 120.
					y -= y + subHeight - (clipY + clipHeight);
					if (y < clipY)
					{
						y = clipY;
					}
				}
				
				// The popup is drawn subWidth pixels wide from x2.
				subMenu.paintAt(x2, y, x2, x2 + subWidth, g);
			}
		}
	}
	
	protected boolean handleKeyPress(int keyCode, int keyCodeAction)
	{
		boolean isMatch = getSurface().isSelectKey(keyCode, keyCodeAction);
		if (expanded) {
			// Left closes only when it does not come from the 4 key, which stays free to pick the
			// fourth entry.
			if ((keyCodeAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4)) {
				collapse();
			}
			else if (!subMenu.handleKeyPress(keyCode, keyCodeAction)) {
				// Key codes 49 to 57 are KEY_NUM1 to KEY_NUM9, giving index 0 to 8. The entry is
				// cast to SubMenuItem, so sub-menu items must be of that type. An index past the
				// end falls through to collapse.
				if ((keyCode >= 49) && (keyCode <= 57))
				{
					int j = keyCode - 49;
					if (j < subMenu.getItemCount()) {
						return ((SubMenuItem)subMenu.getItem(j)).collapse();
					}
				}
				collapse();
			}
			// While expanded, every key is consumed here.
			return true;
		}
		// Items of kind 0 skip these branches and get default handling.
		if ((hasSubMenu) && (itemKind != 0)) {
			if ((isMatch) || ((keyCodeAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6))) {
				return collapse();
			}
		}
		else if ((isMatch) && (itemKind != 0)) {
			return collapse();
		}
		return super.handleKeyPress(keyCode, keyCodeAction);
	}
	
	protected boolean processKey(int keyCode, int keyCodeAction)
	{
		// Unfocused, unexpanded items get default handling.
		if ((!focused) && (!expanded)) {
			return super.processKey(keyCode, keyCodeAction);
		}
		if (expanded) {
			if ((keyCodeAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4))
			{
				setExpanded(false);
				dismiss();
			}
			else if (!subMenu.processKey(keyCode, keyCodeAction)) {
				if ((keyCode >= 49) && (keyCode <= 57))
				{
					int j = keyCode - 49;
					if (j < subMenu.getItemCount())
					{
						SubMenuItem submenuitem = (SubMenuItem)subMenu.getItem(j);
						// Kind 0 entries cannot be picked by digit; like an index past the end,
						// the key is reported unhandled and the menu stays open.
						if (submenuitem.itemKind != 0)
						{
							submenuitem.dismiss();
							// The pick is replayed on the chosen entry as a FIRE action with key
							// code 0.
							submenuitem.processKey(0, Canvas.FIRE);
							return true;
						}
					}
					return false;
				}
				// Unhandled up and down keys are reported unconsumed and leave the menu open.
				if ((keyCodeAction == Canvas.UP) || (keyCodeAction == Canvas.DOWN)) {
					return false;
				}
				setExpanded(false);
				dismiss();
			}
			return true;
		}
		boolean flag = getSurface().isSelectKey(keyCode, keyCodeAction);
		if ((hasSubMenu) && (itemKind != 0)) {
			if ((flag) || ((keyCodeAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6)))
			{
				dismiss();
				setExpanded(true);
				return true;
			}
		}
		else if ((flag) && (itemKind != 0))
		{
			dismiss();
			dispatchCommand(triggerCommand);
			return true;
		}
		return super.processKey(keyCode, keyCodeAction);
	}
	
	protected void setExpanded(boolean expand)
	{
		expanded = expand;
		if (expand)
		{
			// Focus moves to the first sub-menu entry on both expand and collapse, so reopening
			// starts at the top; expanding assumes a sub-menu exists.
			subMenu.focus(0);
		}
		else if (subMenu != null)
		{
			subMenu.focus(0);
		}
	}
	
	public void applyStyle(StyleSpec style)
	{
		super.applyStyle(style);
		// Style key 147 sets the triangle colour; 148 and 149 below override its width and height.
		Integer value = style.getInteger(147);
		if (value != null) {
			arrowColor = value.intValue();
		}
		if (font == null) {
			font = Font.getDefaultFont();
		}
		// By default the triangle is square with a side equal to the font height, e.g. a 16 pixel
		// font gives 16 by 16.
		arrowWidth = (arrowHeight = font.getHeight());
		value = style.getInteger(148);
		if (value != null) {
			arrowWidth = value.intValue();
		}
		value = style.getInteger(149);
		if (value != null) {
			arrowHeight = value.intValue();
		}
	}
	
	public void update(long ms, Bounds dirty)
	{
		super.update(ms, dirty);
		// The sub-menu is updated only while open and while this item is visible.
		if ((expanded) && (visible)) {
			subMenu.update(ms, dirty);
		}
	}
	
	protected void resetState()
	{
		if (hasSubMenu)
		{
			// The sub-menu is reset and closed before this item's own state is reset.
			subMenu.resetState();
			if (expanded) {
				setExpanded(false);
			}
		}
		super.resetState();
	}
}
