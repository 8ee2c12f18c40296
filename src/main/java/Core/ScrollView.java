/*
 * Scrolls content larger than a viewport, keeping a target offset and an eased current offset per
 * axis, both between minus the overflow and 0. Key steps, presses, drags and flicks move the
 * target through moveTargetX and moveTargetY, which clamp it to the content bounds, and animate
 * moves the current offset part of the remaining way each call. setViewport must run before
 * scrolling so the view size and fit flags are set. With a listener set, content is top-aligned,
 * vertical drags may over-scroll, and reaching the bottom calls the listener; extendContent and
 * retractContent then change the height by pageStep.
 */
package Core;

import javax.microedition.lcdui.Graphics;

public final class ScrollView 
{
	private int scrollStep = 50;
	private int easingShift = 3;
	/**
	 * animate adds easing before shifting, so any gap moves at least one pixel, e.g. with shift 3
	 * a gap of 1 gives (1+8)>>3 = 1 and a gap of 20 gives 3.
	 */
	private int easing = (1 << easingShift);
	public int pageStep = 30;
	
	public int contentWidth = 0;
	public int contentHeight = 0;
	private boolean topAligned = false;
	public boolean pressed = false;
	public boolean expanded = false;
	
	private int curX = 0;
	private int curY = 0;
	private int targetX = 0;
	private int targetY = 0;	

	private int viewX = 0;
	private int viewY = 0;	
	private int viewWidth = 0;
	private int viewHeight = 0;

	private int lastX = 0;
	private int lastY = 0;
	
	private Callback listener = null;
	private boolean fitsX = false;
	private boolean fitsY = false;

	public ScrollView(int contentWidth, int contentHeight, int easingShift) {
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		this.easingShift = easingShift;
		easing = (1 << easingShift);
	}
	
	public final void setListener(Callback listener) {
		topAligned = true;
		this.listener = listener;
	}
	
	public final void setViewport(int viewX, int viewY, int viewWidth, int viewHeight) {
		// A non-positive size keeps the previous one, so callers can change only the position.
		if (viewWidth <= 0) {
			viewWidth = this.viewWidth;
		}
		if (viewHeight <= 0) {
			viewHeight = this.viewHeight;
		}

		if (contentWidth <= viewWidth) {
			// Narrower content is centered and snapped without easing, e.g. 200 wide in a 240 view
			// gives offset 20.
			targetX = curX = (viewWidth - contentWidth) >> 1;		
		} else if (this.viewWidth != 0) {
			// view width changed
			this.viewWidth = viewWidth;
			// The new width is stored first so the clamp in moveTargetX uses it.
			moveTargetX(0);
		}
		if (contentHeight <= viewHeight) {
			targetY = curY = (topAligned ? 0 : (viewHeight - contentHeight) >> 1);
		} else if (this.viewHeight != 0) {
			// view height changed
			this.viewHeight = viewHeight;
			moveTargetY(0);
		}
		fitsX = (contentWidth <= viewWidth);
		// Top-aligned views never count as fitting vertically, so they stay draggable for
		// over-scroll.
		fitsY = (!topAligned && contentHeight <= viewHeight);

		this.viewX = viewX;
		this.viewY = viewY;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	public final void snapToTarget(int dx, int dy) {
		applyOffset(0, 0);
		curX = targetX;
		curY = targetY;
	}

	public final void centerView(int y, int height) {
		int offsX = -(viewWidth >> 1);
		int offsY = y + (height >> 1) - (viewHeight >> 1);
		applyOffset((offsX <= 0 ? 0 : -offsX), (offsY <= 0 ? 0 : -offsY));
	}
	
	private void applyOffset(int offsX, int offsY) {
		if (!fitsX) {
			moveTargetX(offsX - targetX);
		} else {
			targetX = (viewWidth - contentWidth) >> 1;
		}
		if (!fitsY) {
			moveTargetY(offsY - targetY);
		} else {
			targetY = (topAligned ? 0 : (viewHeight - contentHeight) >> 1);
		}
	}
	
	public final void keepInView(int y, int height) {
		if (contentHeight > viewHeight) {
	        // An item above the visible area scrolls down to its top; one below scrolls up until
	        // its bottom meets the view's bottom, e.g. targetY -100, view 200, item 280 + 40: 320
	        // - 300 = 20 moves targetY to -120.
	        int offs = (-targetY) - y;
	        if (offs > 0) {
	        	targetY += offs;
	        } else {
	            offs = (y + height) - (viewHeight - targetY);
	            if (offs > 0) {
	            	targetY -= offs;
	            }
	        }
		}
        // Touching the last content row calls the listener until extendContent sets expanded.
        if (!expanded && listener != null && (y + height >= contentHeight)) {
        	listener.run();
        }
	}
	
	public final void scrollUp() {
		if (fitsY) {
			return;
		}
		moveTargetY(scrollStep);
	}
	
	public final void scrollDown() {
		if (fitsY) {
			return;
		}
		moveTargetY(-scrollStep);
	}

	public final void animate() {
		if (TouchInput.active)
			return;
		
		if (!fitsX) {
			if (curX < targetX) {
				curX += ((targetX - curX) + easing) >> easingShift;
			} else if (curX > targetX) {
				curX -= ((curX - targetX) + easing) >> easingShift;
			}
		}
		if (!fitsY) {
			if (curY < targetY) {
				curY += ((targetY - curY) + easing) >> easingShift;
			} else if (curY > targetY) {
				curY -= ((curY - targetY) + easing) >> easingShift;
			}
		}
	}
	
	public final int getScreenY() {
		return (curY + viewY);
	}
	
	public final void setScreenY(int y) {
		targetY = y - viewY;
		moveTargetY(0);
		curY = targetY;
	}

	public final int toContentY(int screenY) {
		return (screenY - getScreenY());
	}
	
	public final int getViewY() {
		return viewY;
	}
	
	public final void clearListener() {
		listener = null;
	}
	
	public final void onPress(int x, int y) {
		pressed = (fitsX && fitsY) || (x >= viewX && x <= viewX + viewWidth && y >= viewY && y <= viewY + viewHeight);
		if (!pressed) {
			return;
		}
		
		lastX = x;
		lastY = y;

		// While over- or under-scrolled, targets are left alone so the easing back into range
		// continues.
		if (topAligned && (curY > 0 || curY < -(contentHeight - viewHeight))) {
			// over or under-scrolling; wait until easing done
			return;
		}

		targetX = curX;
		targetY = curY;
	}
	
	public final void flick(int x, int y, int time, int pressX, int pressY) {
		if (!pressed) {
			return;
		}

		int dx = x - pressX;
		int dy = y - pressY;
		// Only gestures under 250 ms that moved more than one pixel flick; distance is scaled by
		// 500/time, e.g. 20 px in 100 ms moves the target 100 px.
		if (time > 0 && time < 250 && (Math.abs(dx) > 1 || Math.abs(dy) > 1)) {
			if (!fitsX) {
				moveTargetX(dx * (500 / time));
			}
			if (!fitsY) {
				moveTargetY(dy * (500 / time));
			}
		}
	}
	
	public final void onDrag(int x, int y) {
		if (!pressed) {
			return;
		}
    			
		if (!fitsX) {
			int offsX = x - lastX;
			moveTargetX(offsX);
			curX = targetX;
		}
		if (!fitsY) {
			if (!topAligned) {
				moveTargetY(y - lastY);
				curY = targetY;
			} else {
				// over-scroll allowed
				curY += y - lastY;
				// curY follows the finger freely while the target stays clamped, so animate eases
				// back after release.
				moveTargetY(curY - targetY);
			}
		}

		lastX = x;
		lastY = y;		
	}

	private void moveTargetY(int offs) {
		int newt = targetY + offs;
    	if (newt > 0) {
    		targetY = 0;
    	} else if (newt < -(contentHeight - viewHeight)) {
    		// The lower bound is minus the overflow, e.g. content 500 in a 200 view allows -300 to
    		// 0.
    		targetY = -(contentHeight - viewHeight);
    		if (topAligned) {
        		// Content shorter than the view makes that bound positive, so it is capped at 0;
        		// hitting the bottom calls the listener unless already expanded.
        		if (targetY > 0) {
        			targetY = 0;
        		}
    			if (!expanded && listener != null && contentHeight > 0)
    			{
    				listener.run();
    			}    			
    		}
    	} else {
    		targetY = newt;
    	}
	}

	private void moveTargetX(int offs) {
		int newt = targetX + offs;
    	if (newt > 0) {
    		newt = 0;
    	} else if (newt < -(contentWidth - viewWidth)) {
    		newt = -(contentWidth - viewWidth);
    	}
    	targetX = newt;
	}
	
	public final boolean overlapsY(int y, int height) {
		return ((y + height > viewY) && (y < viewY + viewHeight));
	}
	
	public final void extendContent() {
		expanded = true;
		if (contentHeight > viewHeight) {
			// When already at the bottom, the target moves with the added page so the bottom stays
			// in view.
			if (targetY <= -(contentHeight - viewHeight)) {
				targetY -= pageStep;
			}
		}
		contentHeight +=  pageStep;
	}

	public final void retractContent() {
		expanded = false;
		if (contentHeight > viewHeight) {
			if (targetY <= -(contentHeight - viewHeight)) {
				targetY += pageStep;
			}
		}
		contentHeight -=  pageStep;
	}
	
	public final void setClip(Graphics g) {
		g.setClip(viewX, viewY, viewWidth, viewHeight);
	}

	// clips to a 48x48 cell at (x, y) within the view
	public final void setClipBounded(Graphics g, int x, int y, int width, int height) {
		int clipX = (viewX < x ? x : viewX);
		int clipY = (viewY < y ? y : viewY);
		// If the view ends before the 48-pixel cell does, the width runs from x to the view edge;
		// otherwise from clipX to the cell's end.
		int clipWidth = (viewX + viewWidth < x + 48 ? viewX + viewWidth - x : x + 48 - clipX);
		int clipHeight = (viewY + viewHeight < y + 48 ? viewY + viewHeight - y : y + 48 - clipY);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
