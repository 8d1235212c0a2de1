/*
 * Tracks up to eight touch pointers from libGDX input callbacks and exposes them as a
 * TouchCollection that is polled through getState. touchDown creates a TouchLocation in the
 * pointer's slot and adds it to the shared collection. getState then marks each still-held touch
 * as Moved with a fresh position, and touchUp marks it Released and frees the slot. The Android
 * Back key, or Delete on other platforms, is passed to the game as a back press.
 */
package zennerel.base;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

import zennerel.SaladGame;

public class TouchPanel implements InputProcessor
{

    public final int MAX_TOUCHES = 8;

    private SaladGame game;

    public TouchCollection touchState;

    /**
     * Indexed by libGDX pointer number; a null slot means no finger is down on that pointer.
     */
    public TouchLocation[] touchMap;
    /**
     * Set on touch down so the next getState poll leaves a new touch in its initial state instead
     * of reporting it as Moved.
     */
    public boolean[] firstTouch;

    /**
     * Starts at 1 and grows on every touch down, so a reused pointer slot still gets a new id.
     */
    public int curId;

    public TouchPanel(SaladGame _game)
    {
        game = _game;

        touchState = new TouchCollection();

        touchMap = new TouchLocation[MAX_TOUCHES];
        firstTouch = new boolean[MAX_TOUCHES];
        curId = 1;
    }

    public void resetTouchPanel()
    {
        touchState.clear();
    }
    
    public TouchCollection getState()
    {
        // Update the state of each touch location
        for (int i = 0; i < MAX_TOUCHES; i++)
        {
            if (touchMap[i] != null)
            {
                if (Gdx.input.isTouched(i))
                {
                    if (firstTouch[i])
                    {
                    	// This is a new touch, so don't update
                    	// its state
                    	firstTouch[i] = false;
                    }
                    else
                    {
                        // This is the same ongoing touch, so
                        // update its state
                        touchMap[i].State = TouchLocationState.Moved;
                        // Screen coordinates are scaled and rounded by adding 0.5 before
                        // truncation; for example, x 101 with an xInvRatio of 0.5 gives 51.
                        touchMap[i].updateLocation((int)(Gdx.input.getX(i) * game.xInvRatio + 0.5f), (int)(Gdx.input.getY(i) * game.yInvRatio + 0.5f));
                    }
                }
            }
        }
        
        touchState.cull();

        return touchState;
    }

    //    Touch Listener Interface -----------------------------------------------------------------------------------------------------------
    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {
        // The pointer indexes the arrays directly, so fingers past MAX_TOUCHES are ignored.
        if (pointer >= MAX_TOUCHES)
            return false;
        touchMap[pointer] = new TouchLocation(curId, (int)(x * game.xInvRatio + 0.5f), (int)(y * game.yInvRatio + 0.5f));
        firstTouch[pointer] = true;
        curId++;

        touchState.add(touchMap[pointer]);

        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button)
    {
        if (pointer >= MAX_TOUCHES)
            return false;
        // The location object was added to touchState on touch down and is not removed here, so
        // the collection still holds it with its Released state after the slot is cleared.
        touchMap[pointer].State = TouchLocationState.Released;
        touchMap[pointer].updateLocation((int) (x * game.xInvRatio + 0.5f), (int) (y * game.yInvRatio + 0.5f));
        touchMap[pointer] = null;

        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer)
    {
        // Drag positions are read by polling in getState, so this callback reports the event as
        // unhandled.
        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y)
    {
        return false;
    }
   
    @Override
    public boolean scrolled(int amount) 
    {
        return false;
    }

    /**
     * Only the back key returns true; every other key is marked unhandled.
     */
    @Override
    public boolean keyDown(int keycode) 
    {
    	// Check to see if the user hit the back
    	// button on his/her Android device
    	if(Gdx.app.getType() == Application.ApplicationType.Android)
    	{
    		if(keycode == Keys.BACK)
    		{
                game.setBackButtonPressed();
                return true;
            }
            else
            {
    		    return false;
    		}
    	}
    	else
    	{
    		if(keycode == Keys.DEL)
    		{
                game.setBackButtonPressed();
                return true;
    		}
    		else
    		{
    			return false;
    		}
    	}
    }

    @Override
    public boolean keyUp(int keycode) 
    {
        return false;
    }

    @Override
    public boolean keyTyped(char character) 
    {
        return false;
    }
}
