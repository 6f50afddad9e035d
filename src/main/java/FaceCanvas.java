/*
 * Turns mouse input into editing commands for a layered set of drawable components and repaints
 * them through an off-screen image. The editor sets a mode (state), plus a sub-mode (edit_state or
 * create_state) that is forwarded to components. The mouse handlers then route each event: to the
 * selected component's edit or create callbacks, to the component under the cursor, to every
 * component for face drag or scale, or to the grid hairline handles. Selection, outline drawing
 * and test hits all use the same foreground/background layer filter held in the From_F and From_B
 * fields. paint rebuilds the buffer from CompObjs on every repaint.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

//===================================================================
//=========================== FaceCanvas ============================
//===================================================================

class FaceCanvas extends Canvas implements Serializable, MouseListener, MouseMotionListener {

    /**
     * Registers itself for both mouse and motion events, so all pointer input on the canvas
     * arrives in the handlers below.
     */
    public FaceCanvas(FaceEditor EditorParent) {
        addMouseListener(this);
        addMouseMotionListener(this);

        this.EditorParent = EditorParent;

        // Starts with the layer filter fully open: both foreground and background components,
        // every layer 0 to 9 and the all-layers slot 10. This overrides the false defaults in the
        // field declarations.
        From_F = true;
        From_B = true;

        // The loop runs to 10 inclusive because the arrays have 11 slots, the last being the
        // all-layers flag.
        for(int i=0; i<=10; i++) {
            From_F_Layers[i] = true;
            From_B_Layers[i] = true;
        }
    }

    //=======================================================

    public void mouseClicked(MouseEvent evt) {

        // The click position is kept in fields and reused for the hit tests below.
        lastMouseClickedX = evt.getX();
        lastMouseClickedY = evt.getY();

        // Fetched once at the top, so every branch sees the selection as it was before this click.
        ComponentSuper lcs = CompObjs.GetSelectedComp();

        // Branches are tested in order, so a selected component in EDITING or CREATING takes the
        // click even when selection_mode is on. Selection by click only happens when neither of
        // those applies.
        if(state == EDITING && lcs != null) {
            // In the three colour-setting sub-modes a click samples a colour instead of editing
            // points. The packed RGB value is handed to the selected component's colour picker.
            if (edit_state==SETPOLYCLR
             || edit_state==SETBACKGRCLR
             || edit_state==SETHOLECLR ) {  // TO UPDATE COLOR_SELECTION_PANEL
                // The starting value is overwritten by getClickedCanvasColor before it reaches the
                // picker; it only shows up in the first debug line.
                int pickedColor = 100000;
                if (CommonStaticVars.UserLevel==4) {
                    System.out.println("FaceCanvas Before Pick pixel: " + pickedColor);
                }
                pickedColor = getClickedCanvasColor(evt.getX(), evt.getY());
                if (CommonStaticVars.UserLevel==4) {
                    System.out.println("FaceCanvas After Pick pixel: " + pickedColor);
                }
                lcs.sendColorToPicker(pickedColor);
            } else {
                // Every other edit sub-mode is passed on as edit_state, and the component decides
                // what the click does, relative to its own origin Org.
                lcs.EditPtsMClicked(evt.getX(), evt.getY(), lcs.Org, edit_state);
            }

        } else if(state == CREATING && lcs != null) {
            // In creation mode the selected component receives the click with create_state.
            lcs.CreatePtsMClicked(evt.getX(), evt.getY(), create_state);

        } else if(selection_mode && state != SUBSELECTING) {

            ComponentSuper lcs1 = null;
            ComponentSuper lcs2 = null;

            // The hit test is first called with true and, only when that finds nothing, again with
            // false at the same point.
            lcs1 = CompObjs.MouseSelected(new Point(lastMouseClickedX, lastMouseClickedY), true);

            if(lcs1 == null) {
                lcs1 = CompObjs.MouseSelected(new Point(lastMouseClickedX, lastMouseClickedY), false);
            }

            if(lcs1 != null) {
                int lay = lcs1.getLayer();

                // The filter a hit must pass. A foreground component needs From_F plus either its
                // own layer flag or the all flag at index 10; a background one needs the matching
                // From_B flags. For example, with From_F true and only From_F_Layers[3] set, a
                // foreground hit on layer 5 fails. A layer outside 0 to 10 would throw
                // ArrayIndexOutOfBoundsException.
                if(!lcs1.isBackground() && From_F && (From_F_Layers[lay] || From_F_Layers[10])
                || lcs1.isBackground() && From_B && (From_B_Layers[lay] || From_B_Layers[10])) {
                    if (CommonStaticVars.UserLevel==4) {
                        System.out.println("FaceCanvas Selection accepted");
                    }
                    lcs2 = lcs1;
                }
                else {
                    // A hit that fails the filter calls DeSelect, so any current selection is
                    // dropped. A click on empty space leaves the selection as it was.
                    CompObjs.DeSelect();
                }
            }


            repaint();

        } else if(state == SUBSELECTING) {
            // In sub-selection mode the click picks a part through MouseSubSelected. The result,
            // which may be null, is stored in SubSelected, and no layer filter is applied.
            ComponentSuper lcs1 = null;
            lcs1 = CompObjs.MouseSubSelected(new Point(lastMouseClickedX, lastMouseClickedY));
            SubSelected = lcs1;
            repaint();
        }
    }

    //================================================

    public void mouseEntered(MouseEvent evt) {
        // Entering and leaving the canvas are forwarded only in EDITING or CREATING and only when
        // something is selected; every other mode ignores them.
        ComponentSuper lcs = CompObjs.GetSelectedComp();
        if(lcs != null) {
            if(state == EDITING) {
                lcs.EditPtsMEntered(evt.getX(), evt.getY(), lcs.Org, edit_state);
            }
            else if(state == CREATING) {
                lcs.CreatePtsMEntered(evt.getX(), evt.getY(), create_state);
            }
        }
    }

    //================================================

    public void mouseExited(MouseEvent evt) {
        ComponentSuper lcs = CompObjs.GetSelectedComp();
        if(lcs != null) {
            if(state == EDITING) {
                lcs.EditPtsMExited(evt.getX(), evt.getY(), lcs.Org, edit_state);
            }
            else if(state == CREATING) {
                lcs.CreatePtsMExited(evt.getX(), evt.getY(), create_state);
            }
        }
    }

    //================================================

    public void mousePressed(MouseEvent evt) {
        // Bottom and right edges of the drawing area: the parent size minus the margins. The
        // hairline handle test measures the far-end handles against them.
        int rightmost_full_size_pixel = getParent().getSize().width - Xmarg;
        int lowest_full_size_pixel = getParent().getSize().height - Ymarg;

        lastMousePressedX = evt.getX();
        lastMousePressedY = evt.getY();

        ComponentSuper lcs = CompObjs.GetSelectedComp();

        // Pressing in a colour-setting edit mode samples the colour here too, so the picker
        // updates on press as well as on click and drag. The press handling below still runs
        // afterwards.
        if(state == EDITING && lcs != null && (edit_state==SETPOLYCLR
                                              || edit_state==SETHOLECLR
                                              || edit_state==SETBACKGRCLR) ) {  // TO UPDATE COLOR_SELECTION_PANEL
            int pickedColor = 100000;
            if (CommonStaticVars.UserLevel==4) {
                System.out.println("FaceCanvas Before Pick pixel: " + pickedColor);
            }
            pickedColor = getClickedCanvasColor(evt.getX(), evt.getY());
            if (CommonStaticVars.UserLevel==4) {
                System.out.println("FaceCanvas After Pick pixel: " + pickedColor);
            }
            lcs.sendColorToPicker(pickedColor);
        }

        // Marked before any early return, so a press that grabs a hairline still counts as pressed
        // until mouseReleased clears it.
        MousePressed = true;

        // A handle counts as hit when the press is within 2 pixels of the line (difference
        // strictly between -3 and 3) and inside the HairTrlSize-deep band at either end. For
        // example, with Hairline_x = 300, a press at (302, 5) grabs it. The early return skips all
        // mode handling, so grabbing a hairline never also edits a component.
        if (HairlineUse) {
            // grab the vertical hairline by one of its end markers
            if (lastMousePressedX - Hairline_x < 3 && lastMousePressedX - Hairline_x > -3
             && (lastMousePressedY < HairTrlSize || lastMousePressedY > lowest_full_size_pixel - HairTrlSize)) {
                // mouseDragged checks this flag before any mode and moves only the vertical line.
                HairlineDrag_X = true;
                if(CommonStaticVars.UserLevel==4) System.out.println("FaceCanvas X Hairline");
                return;
            }
            // grab the horizontal hairline by one of its end markers
            if (lastMousePressedY - Hairline_y < 3 && lastMousePressedY - Hairline_y > -3
             && (lastMousePressedX < HairTrlSize || lastMousePressedX > rightmost_full_size_pixel - HairTrlSize)) {
                HairlineDrag_Y = true;
                if(CommonStaticVars.UserLevel==4) System.out.println("FaceCanvas Y Hairline");
                return;
            }
        }

        // Moving and face dragging both work with deltas, so the first drag delta must be measured
        // from the press point.
        if(state == MOVING || state == DRAG_FACE) {
            lastMouseDragX = lastMousePressedX;
            lastMouseDragY = lastMousePressedY;

        }
        else if (state == SCALE_FACE) {
            int i;
            // Before scaling, each component snapshots its geometry through copyOutsideAndOrgTmp.
            // mouseDragged then scales from that snapshot by the total offset since the press, and
            // mouseReleased calls scaleEnd. The order press, drag, release is therefore required.
            int siz = CompObjs.GetCompNr();

            for(i = 0; i < siz; i++) {
                ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).copyOutsideAndOrgTmp();
            }

            lastMouseDragX = lastMousePressedX;
            lastMouseDragY = lastMousePressedY;

            repaint();

        } else if (state==TESTING) {
            // Test mode hits only control points that are neither followers nor rotators. The hit
            // component, not the whole face, becomes Test_comp.
            ComponentSuper lcs1 = null;
            lcs1 = CompObjs.ControlPointNotFollowerOrRotatorSelected(new FixedPoint(lastMousePressedX, lastMousePressedY));
            if(lcs1!=null) {
                // the layer check uses the outermost composite parent
                ComponentSuper topComp = lcs1;
                // Nested components are climbed to the outermost composite parent, because layer
                // and background flags are read from that top component.
                while(topComp.getCompositeParent()!=null) {
                    topComp = topComp.getCompositeParent();
                }
                int lay = topComp.getLayer();

                if (CommonStaticVars.UserLevel==4) {
                    System.out.println("FaceCanvas FaceCanvas: ControlPoint Hit Layer "+lay);
                }

                // Only foreground components can be tested. A background hit, or a foreground one
                // on a filtered-out layer, sets Test_comp to null so later drags do nothing.
                if(!topComp.isBackground() && From_F && (From_F_Layers[lay] || From_F_Layers[10])) {
                    Test_comp = lcs1;
                    lastMouseDragX = lastMousePressedX;
                    lastMouseDragY = lastMousePressedY;
                    if (CommonStaticVars.UserLevel==4) {
                        System.out.println("FaceCanvas ControlPoint Hit accepted EditInit");
                    }
                    // EditInit with COMPONENTTESTING has to come before the press is forwarded, so
                    // the component is in test mode when it gets the press.
                    Test_comp.EditInit(COMPONENTTESTING);
                    Test_comp.EditPtsMPressed(evt.getX(), evt.getY(), Test_comp.Org, edit_state);
                }
                else {
                    Test_comp = null;
                }
            }
        } else {
            if(lcs != null) {
                if(state == EDITING) {
                    lcs.EditPtsMPressed(evt.getX(), evt.getY(), lcs.Org, edit_state);
                } else if(state == CREATING) {
                    lcs.CreatePtsMPressed(evt.getX(), evt.getY(), create_state);
                }
            }

            repaint();
        }
    }

    //================================================

    public void mouseReleased(MouseEvent evt) {
        // Clearing the press coordinates to -1 happens first. In SCALE_FACE this means
        // lastMouseDrag also ends at -1 below.
        lastMousePressedX = -1;
        lastMousePressedY = -1;
        MousePressed = false;
        HairlineDrag_Y = false;
        HairlineDrag_X = false;

        // Ends a face scale: each component finishes with scaleEnd, the centre is recomputed and
        // the method returns, so the selected component gets no release event in this mode.
        if(state == SCALE_FACE) {
            int i;
            int siz = CompObjs.GetCompNr();

            for(i = 0; i < siz; i++) {
                ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).scaleEnd();
            }

            lastMouseDragX = lastMousePressedX;
            lastMouseDragY = lastMousePressedY;

            // Centre of the drawing area, where paint draws the scale hairline. A 1000x700 parent
            // with margins 200 and 100 gives (400, 300).
            centre_y = (getParent().getSize().height - Ymarg)/2;
            centre_x = (getParent().getSize().width - Xmarg)/2;

            repaint();

            return;
        } else if (state==TESTING) {
            // Ending the test drag. The selected component, if any, still receives the release
            // below when the state matches.
            Test_comp = null;
        }
        // In every other mode the selected component gets the release in EDITING or CREATING. Both
        // paths end with a repaint.
        ComponentSuper lcs = CompObjs.GetSelectedComp();
        if(lcs != null) {
            if(state == EDITING) {
                lcs.EditPtsMReleased(evt.getX(), evt.getY(), lcs.Org, edit_state);
            }
            else if(state == CREATING) {
                lcs.CreatePtsMReleased(evt.getX(), evt.getY(), create_state);
            }
        }
        repaint();
    }

    //================================================

    public void mouseDragged(MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        ComponentSuper lcs = CompObjs.GetSelectedComp();

        // Dragging in a colour-setting mode keeps sampling under the cursor, so the picker follows
        // the pointer. Handling then continues below, and point editing still receives the drag.
        if(state == EDITING && lcs != null) {
            if (edit_state==SETPOLYCLR
             || edit_state==SETBACKGRCLR
             || edit_state==SETHOLECLR ) {  // TO UPDATE COLOR_SELECTION_PANEL
                int pickedColor = 100000;
                if (CommonStaticVars.UserLevel==4) {
                    System.out.println("FaceCanvas Before Pick pixel: " + pickedColor);
                }
                pickedColor = getClickedCanvasColor(evt.getX(), evt.getY());
                if (CommonStaticVars.UserLevel==4) {
                    System.out.println("FaceCanvas After Pick pixel: " + pickedColor);
                }
                lcs.sendColorToPicker(pickedColor);
            }
        }
        // A hairline grabbed in mousePressed takes priority over every mode. Only its coordinate
        // changes, and the method returns before any component sees the drag.
        if(HairlineDrag_X) {
            Hairline_x = x;
            repaint();
            return;
        }
        else if(HairlineDrag_Y) {
            Hairline_y = y;
            repaint();
            return;
        }
        else if(state == DRAG_FACE) {
            // Face drag moves every component by the movement since the previous event. The last
            // position is then advanced, so the steps add up to the total pointer movement.
            int i;
            int siz = CompObjs.GetCompNr();

            for(i = 0; i < siz; i++) {
                ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drag(x - lastMouseDragX, y - lastMouseDragY);
            }

            lastMouseDragX = x;
            lastMouseDragY = y;

            repaint();

            return;
        }
        else if(state == SCALE_FACE) {
            // Every component is scaled around the area centre. The factors come from the total
            // offset since the press, not from the last event, to match the snapshot taken in
            // mousePressed.
            int i;
            int siz = CompObjs.GetCompNr();

            for(i = 0; i < siz; i++) {
                ComponentSuper cop = ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i));
                float sx, sy;
                // 250 pixels of travel changes the factor by 1. Dragging 50 pixels right gives sx
                // = 1.2. Dragging 25 pixels down gives sy = 0.9, so moving up enlarges vertically.
                sx = 1.0f + ((float)(x - lastMousePressedX)/250.0f);
                sy = 1.0f - ((float)(y - lastMousePressedY)/250.0f);

                // Recomputed on each drag, so a resized parent moves the scaling centre during the
                // gesture.
                centre_y = (getParent().getSize().height - Ymarg)/2;
                centre_x = (getParent().getSize().width - Xmarg)/2;

                cop.scaleGlobal(new ControlPoint(centre_x, centre_y), sx, sy);
            }

            lastMouseDragX = x;
            lastMouseDragY = y;

            repaint();

            return;
        }
        else if(state == TESTING && Test_comp!=null) {
            if (CommonStaticVars.UserLevel==4) {
                System.out.println("FaceCanvas FaceCanvas TESTING Test_comp: "+Test_comp.getClass().getName()+", Dragging!");
            }
            // No return after this, so the drag also reaches the block below and updates
            // lastMouseDrag. In TESTING that block does nothing, because no branch there matches
            // the state.
            Test_comp.EditPtsMDragged(evt.getX(), evt.getY(), Test_comp.Org, edit_state);
        }

        // In MOVING, only the selected component is shifted by the delta since the last event.
        // mousePressed seeded that delta with the press point.
        if(lcs != null) {
            if(state == EDITING) {
                lcs.EditPtsMDragged(evt.getX(), evt.getY(), lcs.Org, edit_state);
            }
            else if(state == CREATING) {
                lcs.CreatePtsMDragged(evt.getX(), evt.getY(), create_state);
            }
            else if(state == MOVING) {
                lcs.drag(x - lastMouseDragX, y - lastMouseDragY);
            }
        }

        // Stored for every mode that reaches here, so the next drag's delta starts from this
        // position.
        lastMouseDragX = x;
        lastMouseDragY = y;
        repaint();
    }

    //================================================

    public void mouseMoved(MouseEvent evt) {
        // Motion without a pressed button goes only to the selected component, in EDITING or
        // CREATING, and causes no repaint.
        ComponentSuper lcs = CompObjs.GetSelectedComp();
        if(lcs != null) {
            if(state == EDITING) {
                lcs.EditPtsMMoved(evt.getX(), evt.getY(), lcs.Org, edit_state);
            }
            else if(state == CREATING) {
                lcs.CreatePtsMMoved(evt.getX(), evt.getY(), create_state);
            }
        }
    }

    //================================================

    private int getClickedCanvasColor(int x, int y) {
        /*
        Returns the color, packed as 0xRRGGBB, of the topmost component under
        (x, y): highest layer first, components not set to back before those
        set to back; falls back to the canvas background.
        */

        Color foundColor = null;
        // found stops both loops at the first component that returns a colour.
        boolean found = false;

        int siz = CompObjs.GetCompNr();

        // Layers are searched from 9 down to 0, and within a layer from the end of CompObjsVect
        // backwards, so among equal layers the later entry wins. Components on layers outside 0 to
        // 9 are never asked.
        for(int rank=9; rank>=0 && !found; rank--) {
            for(int inx = (siz-1); inx >= 0 && !found; inx--) {
                if(((ComponentSuper)CompObjs.CompObjsVect.elementAt(inx)).getLayer()==rank
                && !((ComponentSuper)CompObjs.CompObjsVect.elementAt(inx)).isSetToBack()) {
                    if (CommonStaticVars.UserLevel==4) {
                        System.out.println("FaceCanvas getClickedCanvasColor drawToImage");
                    }
                    foundColor = ((ComponentSuper)CompObjs.CompObjsVect.elementAt(inx)).getMouseSelectedColor(new Point(x, y));
                    if(foundColor != null) {
                        found = true;
                    }
                }
            }
        }

        if(!found) {
            // The set-to-back components are searched only after no other component answered.
            // paint draws them underneath, so they are asked last.
            for(int rank=9; rank>=0 && !found; rank--) { // then the components set to back
                for(int inx = (siz-1); inx >= 0 && !found; inx--) {
                    if (((ComponentSuper)CompObjs.CompObjsVect.elementAt(inx)).getLayer()==rank
                    && ((ComponentSuper)CompObjs.CompObjsVect.elementAt(inx)).isSetToBack()) {
                        if (CommonStaticVars.UserLevel==4) {
                            System.out.println("FaceCanvas getClickedCanvasColor drawToImage");
                        }
                        foundColor = ((ComponentSuper)CompObjs.CompObjsVect.elementAt(inx)).getMouseSelectedColor(new Point(x, y));
                        if (foundColor != null) {
                            found = true;
                        }
                    }
                }
            }
        }

        // A point with no component colour takes the canvas background, so foundColor is never
        // null at the packing step.
        if(!found) {
                foundColor = getBackground();
        }

        int pixel;
        // Alpha is dropped. Color(255, 128, 0) packs to 0xFF8000, that is 16744448.
        pixel  = foundColor.getRed() << 16;
        pixel |= foundColor.getGreen() << 8;
        pixel |= foundColor.getBlue();
        return pixel;
    }

    /**
     * These three lookups pass straight to CompObjs without a layer filter or repaint.
     */
    public ControlPoint whichControl(int x, int y) {
        return CompObjs.whichControl(x, y);
    }

    public FixedPoint whichPoint(int x, int y) {
        return CompObjs.whichPoint(x, y);
    }

    public ComponentSuper whichComp(int x, int y) {
        return CompObjs.whichComp(x, y);
    }
    //================================================

    public void MyRepaint() {
        repaint();
    }
    //================================================

    public void DelComp(Object v_to_del) {
        // The warning dialog only informs. Deletion goes ahead whether or not the component
        // contains a leader.
        if(((ComponentSuper)v_to_del).containsLeader()) {
            ErrDialog dialog_2change = new ErrDialog(EditorParent, "This component  contains a LEADER You may be left with a follower outside this component WITHOPUT A LEADER", false);
            dialog_2change.show();
        }
        // Unlike DeSelect, deleting repaints at once so the component disappears.
        CompObjs.DeleteObject(v_to_del);
        repaint();
    }
    //================================================

    public void DeSelect() {
        // Repaints nothing. DeSelectComp is the variant that repaints.
        CompObjs.DeSelect();
    }

    //================================================

    public void AddComp(String argname,
                        CurvePolyData my_argCurveData,
                        boolean Background,
                        DynAnimScale argScale,
                        boolean argIsHumanCompAnimated,
                        boolean SetToBack) {
        if (CommonStaticVars.UserLevel==4) {
            System.out.println("FaceCanvas  AddComp1 IdSeed "+ControlPoint.IdSeed);
        }
        // A new component made this way gets a fresh visibility control, skeleton index 0, black
        // up colour, the default hole colour, no polygon list and the fixed CreatePos position.
        VisibilityControl argVisControl = new VisibilityControl();
        // Apart from arguments supplied by the caller, this call differs from the second AddComp
        // in its last argument: true here, false there.
        CompObjs.AddObject(null,
                    this,
                    argname,
                    argVisControl,
                    argIsHumanCompAnimated,
                    0, // argSkeletonIx
                    my_argCurveData,
                        CreatePos,
                        Background,
                        /*argUpAppearance*/Color.black,
                        /*argDownAppearance*/ComponentSuper.DefaultHoleColor,
                        argScale,
                        new SyncCounter(), // argCounter
                        new AnimationPars(), // argAnimPars
                        null,
                        null, // my_argCurvePolygons
                        SetToBack,
                        true);
        // lastMouseDrag is set to where the new component was placed, so a move started without a
        // press would measure from there.
        lastMouseDragX = CreatePos.x;
        lastMouseDragY = CreatePos.y;
        repaint();
    }

    //================================================

    public void AddComp(String argname,
                        VisibilityControl argVisControl,
                        boolean argIsHumanCompAnimated,
                        int     argSkeletonInx,
                        CurvePolyData my_argCurveData,
                        ControlPoint position,
                        boolean Background,
                        DynAnimScale argScale,
                        Color argUpAppearance,
                        Color argDownAppearance,
                        Vector my_argCurvePolygons,
                        boolean SetToBack) {
        if (CommonStaticVars.UserLevel==4) {
            System.out.println("FaceCanvas  AddComp2 IdSeed "+ControlPoint.IdSeed);
        }
        // Colours, visibility, skeleton index, position and polygon list come from the caller. The
        // counter and animation parameters are always new objects.
        CompObjs.AddObject(null,
                    this,
                    argname,
                    argVisControl,
                    argIsHumanCompAnimated,
                    argSkeletonInx,
                    my_argCurveData,
                        position,
                        Background,
                        argUpAppearance,
                        argDownAppearance,
                        argScale,
                        new SyncCounter(), // argCounter
                        new AnimationPars(), // argAnimPars
                        null,
                        my_argCurvePolygons,
                        SetToBack,
                        false);
        // This also uses CreatePos, not the position argument, for the drag reference.
        lastMouseDragX = CreatePos.x;
        lastMouseDragY = CreatePos.y;
        repaint();
    }

    //================================================

    public void update(Graphics g) {
        // Overriding update to call paint directly skips AWT's default background clear. paint
        // already fills the buffer, and the clear would cause flicker.
        paint(g);
    }

    //==============================================

    private int last_im_w = 0;
    /**
     * Size of the buffer last built. Both start at 0, so the first paint with a non-zero size
     * always creates BufferIm.
     */
    private int last_im_h = 0;

    public void paint(Graphics g) {
        int rank;
        int siz;
        int i;

        // The canvas is sized from its parent on every paint. The margins are subtracted, so the
        // parent size includes them.
        int im_w = getParent().getSize().width  ;
        int im_h = getParent().getSize().height ;
        int i_w     = im_w;
        int i_h     = im_h;

        // After FreezeDrawingSize the captured size is used instead, and the drawing keeps its
        // dimensions when the window is resized.
        if(frozen_size) {
            i_w = frozen_width;
            i_h = frozen_height;
        }
        // For example, a 1000x700 parent sizes the canvas and buffer to 800x600.
        setSize(i_w - Xmarg, i_h - Ymarg);

        // The buffer is built at canvas size, so it covers exactly the area cleared and copied
        // below.
        if((last_im_w != i_w) || (last_im_h != i_h)) { // recreate the off-screen buffer when the size changes
            last_im_w = i_w;
            last_im_h = i_h;
            BufferIm = null;
            BufferIm = createImage(i_w - Xmarg, i_h - Ymarg);
        }

        if(CommonStaticVars.UserLevel==4) {
            if(BufferIm == null) System.out.println("FaceCanvas BufferIm == null");
        }

        if(BufferGr != null) {
            BufferGr.dispose();
        }
        BufferGr = null;

        // A new Graphics is fetched from the buffer on every paint and drawn into for the rest of
        // the method.
        BufferGr = BufferIm.getGraphics();

        if(CommonStaticVars.UserLevel==4) {
            if(BufferGr == null) System.out.println("FaceCanvas BufferGr == null");
        }

        if(CanvasGr != null) {
            CanvasGr.dispose();
        }
        CanvasGr = null;

        // The final copy goes to the canvas's own Graphics from getGraphics, not to the g passed
        // in.
        CanvasGr = this.getGraphics();

        if(CommonStaticVars.UserLevel==4) {
            if(CanvasGr == null) System.out.println("FaceCanvas CanvasGr == null");
        }

        Color c = getBackground();

        // Clearing the whole buffer each time means every paint redraws everything from CompObjs;
        // nothing from earlier frames remains.
        BufferGr.setColor(c);
        BufferGr.fillRect(0, 0, i_w - Xmarg, i_h - Ymarg);


        siz = CompObjs.GetCompNr();

        //START CONTOUR
        if(selection_mode && draw_colored == false) {
            // In selection mode with grey drawing, all component frames are drawn grey through the
            // static ComponentSuper switch. drawColor after the two loops restores colour for the
            // rest of the paint.
            ComponentSuper.drawGray();
        }
        // Every set-to-back component is drawn first, layer 0 to 9, and then all others layer 0 to
        // 9. Any set-to-back component therefore lies under every other component, whatever its
        // layer, which is the reverse of the search order in getClickedCanvasColor.
        for(rank=0; rank<=9; rank++) {
            for(i = 0; i < siz; i++) {
                if(((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).getLayer()==rank
                && ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).isSetToBack()) {
                    ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawEditFrame();
                }
            }
        }
        for(rank=0; rank<=9; rank++) {
            for(i = 0; i < siz; i++) {
                if(((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).getLayer()==rank
                && !((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).isSetToBack()) {
                    ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawEditFrame();
                }
            }
        }
        ComponentSuper.drawColor();

        // Outline points and origins are shown in selection mode (except while editing or
        // sub-selecting), in test mode, and in two edit sub-modes, for components that pass the
        // layer filter.
        if((selection_mode && state != EDITING && state != SUBSELECTING)
          || state == TESTING
          || (state == EDITING && edit_state == COUPLEDCONTROL)
          || (state == EDITING && edit_state == PLACE1AT2_STAGE2)
          ) {
            for(i = 0; i < siz; i++) {
                ComponentSuper cop = (ComponentSuper)CompObjs.CompObjsVect.elementAt(i);
                boolean ComponentIsBackground = cop.isBackground();
                int lay = cop.getLayer();
                if( (  From_F && !ComponentIsBackground && (From_F_Layers[lay] || From_F_Layers[10])) ||
                    (  From_B &&  ComponentIsBackground && (From_B_Layers[lay] || From_B_Layers[10])) ) {

                    // In test mode control points are drawn instead of outline points, showing
                    // what can be grabbed in mousePressed.
                    if (state == TESTING) {
                        ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawOutlineCtrlPoints();
                    } else {
                        ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawOutlinePoints();
                    }
                    ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawOrigin();
                }
            }
        }

        // Leader control points are drawn for the same filtered set in test mode and the two
        // coupling and placing sub-modes; rotators appear only while testing.
        if(state == TESTING
          || (state == EDITING && edit_state == COUPLEDCONTROL)
          || (state == EDITING && edit_state == PLACE1AT2_STAGE2)
          ) {
            for(i = 0; i < siz; i++) {
                ComponentSuper cop = (ComponentSuper)CompObjs.CompObjsVect.elementAt(i);
                boolean ComponentIsBackground = cop.isBackground();
                int lay = cop.getLayer();
                if( (  From_F && !ComponentIsBackground && (From_F_Layers[lay] || From_F_Layers[10])) ||
                    (  From_B &&  ComponentIsBackground && (From_B_Layers[lay] || From_B_Layers[10])) ) {

                    ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawLeaderCtrlPoints();
                    if (state == TESTING) {
                        ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawRotatorsForTesting();
                    }
                }
            }
        }

        // Sub-selection casts the selected component to CompositeComponent, so this state needs a
        // composite to be selected.
        if(state == SUBSELECTING) {
            ComponentSuper lcs = CompObjs.GetSelectedComp();
            if(lcs != null) {
                ((CompositeComponent)lcs).drawSubSelect();
            }
        } else {
            ComponentSuper lcs = CompObjs.GetSelectedComp();
            if(lcs != null) {
                // Otherwise the chain of selected subcomponents is followed down to the innermost
                // one, and only that one gets its frame, outline and points highlighted.
                while(lcs != null && lcs.isCompositeComponent() && ((CompositeComponent)lcs).whichSubComp()!=null) {
                    lcs = ((CompositeComponent)lcs).whichSubComp();
                }
                lcs.drawEditFrame();
                lcs.drawOutline(state!=EDITING);
                lcs.drawOutlinePoints();
                // In the SCALING sub-mode the hairline origin is drawn for the selected
                // subcomponent when one exists, else for the component itself; other sub-modes
                // draw the plain origin.
                if (edit_state == SCALING) {
                    ComponentSuper lcs2;
                    if(lcs.isCompositeComponent()) {
                        lcs2 = ((CompositeComponent)lcs).whichSubComp();
                        if (lcs2==null) {
                            lcs2 = lcs;
                        }
                    } else {
                        lcs2 = lcs;
                    }
                    if (lcs2 != null) {
                        lcs2.drawHairlineOrigin();
                    }
                } else {
                    lcs.drawOrigin();
                }
            }
        }
        //END CONTOUR

        if (GridSize != 0) {
            // The grid and hairline are drawn after the components, so they always lie on top of
            // them.
            DrawGrid(BufferGr);
        }

        if(HairlineUse) {
            DrawHairline(BufferGr);
        }

        // Only the first component draws the scale hairline, at the centre that mouseDragged uses
        // for scaling. With no components nothing is drawn.
        if(state == SCALE_FACE) {
            if(siz != 0) {
                ComponentSuper cop = (ComponentSuper)CompObjs.CompObjsVect.elementAt(0);
                cop.drawHairline(centre_x, centre_y);
            }
        }

        // One copy of the finished buffer to the screen, so partial drawing is never shown.
        CanvasGr.drawImage(BufferIm, 0, 0, null);

    }

    //================================================
    //================================================
    //============ GRID AND HAIRLINE DRAWING =========
    //================================================
    //================================================

    public void DrawGrid(Graphics g) {
        int w, h;
        int Nsquares_w, Nsquares_h;
        double dbl_step_w, dbl_step_h;

        if (CommonStaticVars.UserLevel==4) {
            System.out.println("FaceCanvas DrawGrid");
        }

        // A size of 0 means no grid. paint checks this too, so this only guards direct calls.
        if(GridSize == 0) {
            return;
        }

        // The fixed 200 and 100 equal the default Xmarg and Ymarg, so the grid fills the drawing
        // area.
        w = getParent().getSize().width - 200;
        h = getParent().getSize().height - 100;

        // In relative mode GridSize is the number of cells per side. A width of 800 with GridSize
        // 10 gives a step of 80 and lines at 80 to 720. At i = 10 the line would land on 800,
        // which is not less than w, so the far edge gets none.
        if(relative_grid) {
            dbl_step_w = (double)w/(double)GridSize;
            dbl_step_h = (double)h/(double)GridSize;

            Nsquares_w = GridSize;
            Nsquares_h = GridSize;
        } else {
            // In absolute mode GridSize is the spacing in pixels. With 30 and a width of 800, the
            // count is 26 and lines run from 30 to 780.
            dbl_step_w = (double)GridSize;
            dbl_step_h = (double)GridSize;

            Nsquares_w = (int)((double)w/dbl_step_w);
            Nsquares_h = (int)((double)h/dbl_step_h);
        }

        System.out.println("w "+w+" h "+h+" Nsquares_w "+Nsquares_w+" Nsquares_h "+Nsquares_h);

        Color backup = g.getColor();

        g.setColor(GridColor);

        // Starting at 1 skips a line on the left and top edges.
        for(int i = 1; i < (Nsquares_w+1); i++) {
            if(i*dbl_step_w < w) {
                g.drawLine((int)(i*dbl_step_w), 0, (int)(i*dbl_step_w), h);
            }
        }

        for(int j = 1; j < (Nsquares_h+1); j++) {
            if(j*dbl_step_h < h) {
                g.drawLine(0, (int)(j*dbl_step_h), w, (int)(j*dbl_step_h));
            }
        }

        g.setColor(backup);
    }

    //================================================

    public void DrawHairline(Graphics g) {
        int w, h;

        if (CommonStaticVars.UserLevel==4) {
            System.out.println("FaceCanvas DrawHairline");
        }

        if(!HairlineUse) {
            return;
        }

        // The lines span the current drawing area, even when paint is using a frozen size.
        w = getParent().getSize().width - Xmarg;
        h = getParent().getSize().height - Ymarg;

        Color backup = g.getColor();
        g.setColor(HairlineColor);

        // Vertical hairline with a filled triangle at top and bottom. These are the handles
        // mousePressed looks for within HairTrlSize of each end.
        g.drawLine(Hairline_x, 0, Hairline_x, h);

        // Each triangle has its apex on the edge and a base HairTrlSize wide, HairTrlSize in from
        // the edge: with 12, the base runs from x-6 to x+6 at y = 12.
        DrawTriangle(g,     Hairline_x,                     0,
                            Hairline_x + HairTrlSize/2,     HairTrlSize,
                            Hairline_x - HairTrlSize/2,     HairTrlSize);

        DrawTriangle(g,     Hairline_x,                     h,
                            Hairline_x + HairTrlSize/2,     h - HairTrlSize,
                            Hairline_x - HairTrlSize/2,     h - HairTrlSize);

        // Horizontal hairline with matching triangles at the left and right edges.
        g.drawLine(0, Hairline_y, w, Hairline_y);

        DrawTriangle(g,     0,                          Hairline_y,
                            HairTrlSize,                Hairline_y + HairTrlSize/2,
                            HairTrlSize,                Hairline_y - HairTrlSize/2);

        DrawTriangle(g,     w,                          Hairline_y,
                            w - HairTrlSize,            Hairline_y + HairTrlSize/2,
                            w - HairTrlSize,            Hairline_y - HairTrlSize/2);

        g.setColor(backup);
    }

    //================================================

    public void DrawTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
         int x[], y[];

         // Packs the three corners into arrays for fillPolygon, which fills the closed triangle in
         // the current colour.
         x = new int[3];
         y = new int[3];

         x[0] = x1;
         x[1] = x2;
         x[2] = x3;

         y[0] = y1;
         y[1] = y2;
         y[2] = y3;

         g.fillPolygon(x, y, 3);
    }
    //================================================
    //================================================
    //============ GRID AND HAIRLINE SETTING =========
    //================================================
    //================================================

    public void SetCanvasColor(Color c) {
         CanvasColor = c;

         // The colour is kept in CanvasColor because SaveAsScript writes it out. paint clears with
         // getBackground, so this call is what changes the visible canvas.
         setBackground(CanvasColor);
    }
    //================================================

    public void SetGrid(int siz, boolean relative, Color c) {
         // Does not repaint; the new grid shows on the next paint. Setting siz to 0 disables the
         // grid.
         GridSize = siz;

         GridColor = c;

         relative_grid = relative;

         if (CommonStaticVars.UserLevel==4) {
             System.out.println("FaceCanvas SetGrid "+"Size:"+siz);

             if(GridColor == Color.blue) System.out.println("FaceCanvas SetGrid "+"blue");
             else if(GridColor == Color.red) System.out.println("FaceCanvas SetGrid "+"red");
             else if(GridColor == Color.green) System.out.println("FaceCanvas SetGrid "+"green");
             else System.out.println("FaceCanvas SetGrid "+"Color??");
         }
    }
    //================================================

    public void SetHairline(boolean use, Color c) {
         HairlineUse = use;

         // Every call, even one that turns the hairline off, re-centres both lines in the current
         // drawing area and discards any dragged position.
         Hairline_x = (getParent().getSize().width - Xmarg)/2;
         Hairline_y = (getParent().getSize().height - Ymarg)/2;

         HairlineColor = c;
    }
    //================================================
    //================================================
    //============ SELECTION MODE SETTING ============
    //================================================
    //================================================

    public void SetSelectionMode(boolean from_f,
                                 boolean from_f_layers[],
                                 boolean from_b,
                                 boolean from_b_layers[],
                                 boolean grey_mode) {

        // The arrays are stored by reference, not copied. Later changes by the caller to them
        // change selection and drawing at once. They need 11 entries, because index 10 is read
        // here and in the filters.
        From_F = from_f;
        From_F_Layers = from_f_layers;
        From_B = from_b;
        From_B_Layers = from_b_layers;

        // Grey mode only takes effect in paint while selection_mode is on.
        draw_colored = !grey_mode;

        if (CommonStaticVars.UserLevel==4) {
            System.out.println("FaceCanvas SetSelectionMode");
        }

        if(From_F && CommonStaticVars.UserLevel==4) System.out.println("FaceCanvas From_F true");

        if(From_F_Layers[10] && CommonStaticVars.UserLevel==4) System.out.println("FaceCanvas From_F all");

        for(int i=0; i<10; i++) {
            if(From_F_Layers[i] && CommonStaticVars.UserLevel==4) System.out.println("FaceCanvas From_F "+i);
        }

        if(From_B && CommonStaticVars.UserLevel==4) System.out.println("FaceCanvas From_B true");

        if(From_B_Layers[10] && CommonStaticVars.UserLevel==4) System.out.println("FaceCanvas From_B all");

        for(int i=0; i<10; i++) {
            if(From_B_Layers[i] && CommonStaticVars.UserLevel==4) System.out.println("FaceCanvas From_B "+i);
        }
    }

    //================================================

    public void FreezeDrawingSize() {
        System.out.println("FaceCanvas: "+ "FreezeDrawingSize");
        // The parent size is stored with the margins included, as paint expects when it subtracts
        // them.
        frozen_width = getParent().getSize().width;
        frozen_height = getParent().getSize().height;

        // While frozen, paint and SaveAsScript use the stored size instead of the live one.
        frozen_size = true;
    }
    
    //================================================
    
    public void AdaptiveDrawingSize() {
        System.out.println("FaceCanvas: "+ "AdaptiveDrawingSize");
        // The stored size is kept but ignored until the next freeze replaces it.
        frozen_size = false;
    }
    //================================================
    //================================================
    //================ STATE ACCESSORS ===============
    //================================================
    //================================================

    public void SetState(int st) {
        // The setters do not repaint or reset the other sub-state, so the caller must set
        // edit_state or create_state to match the new mode.
        this.state = st;
    }
    //================================================

    public void SetEditState(int st) {
        this.edit_state = st;
    }
    //================================================

    public void SetCreateState(int st) {
        this.create_state = st;
    }
    //================================================

    public int GetState() {
        return(this.state);
    }
    //================================================

    public int GetEditState() {
        return(this.edit_state);
    }
    //================================================

    public int GetCreateState() {
        return(this.create_state);
    }
    //================================================
    //================================================

    public void DeSelectComp() {
        // Repaints even when nothing was selected.
        if(CompObjs.GetSelectedComp() != null) {
            CompObjs.DeSelect();
        }
        repaint();
    }
    //================================================
    //================================================
    //==== SAVING METHODS ============
    //================================================
    //================================================

    public void SaveAsScript(BufferedWriter bw) {
        String stmp;

        stmp = "";

        int c;

        // The canvas colour is written as packed RGB: the default yellow, 255, 255, 0, becomes
        // 16776960.
        c = (CanvasColor.getRed() << 16) | (CanvasColor.getGreen() << 8) | CanvasColor.getBlue();

        stmp += c;
        stmp += (" ");

        // The line has the form colour width height, for example 16776960 1000 700, with sizes in
        // the same margin-inclusive form as FreezeDrawingSize.
        if(frozen_size) {
            stmp += frozen_width;
            stmp += (" ");
            stmp += frozen_height;
        }
        else {
            // Adding the margins back to the canvas bounds gives the parent-sized value that paint
            // subtracts from.
            stmp += (getBounds().width+Xmarg);
            stmp += (" ");
            stmp += (getBounds().height+Ymarg);
        }

        // A failed write is caught and dropped; the caller is not told and the line may be
        // missing.
        try {
            bw.write(stmp, 0, stmp.length());
            bw.newLine();
            bw.flush();
        }
        catch(IOException e) {
        }
    }

    //================================================
    //================================================
    //================DEBUGGING METHODS===============
    //================================================
    //================================================

    public void drawGray() {
        // Sets only the flag that paint reads in selection mode; it does not repaint.
        draw_colored = false;
    }

    //================================================

    public void drawColor() {
        draw_colored = true;
    }

    //================================================

    public void selectionModeOn() {
        // Both switches only set the flag; the next click and paint use the new value.
        selection_mode = true;
    }

    //================================================
        
    public void selectionModeOff() {
        selection_mode = false;
    }
    //================================================
    //================================================
    //==== INSTANCE VARIABLES ============
    //================================================
    //================================================

    ComponentObjects CompObjs = new ComponentObjects();
    /**
     * Set by clicks in SUBSELECTING; may be null when nothing was hit.
     */
    private ComponentSuper SubSelected = null;

    /**
     * The area beyond the drawing, in pixels, that is taken from the parent size throughout.
     */
    private int Xmarg = 200;
    private int Ymarg = 100;

    private boolean draw_colored = true;

    /**
     * Read by paint and SaveAsScript; set by FreezeDrawingSize and cleared by AdaptiveDrawingSize.
     */
    private boolean frozen_size = false;

    private int frozen_width = 0;
    private int frozen_height = 0;

    /**
     * Fixed position at which the first AddComp places new components and from which both AddComp
     * methods measure the drag reference.
     */
    private final ControlPoint CreatePos = new ControlPoint(150, 150);

    /**
     * The component grabbed in test mode. Set only by a filtered hit in mousePressed and cleared
     * on release.
     */
    private ComponentSuper Test_comp = null;

    /**
     * -1 means no press is in progress; mouseReleased writes -1 back to the press fields.
     */
    private int lastMouseClickedX = -1;
    private int lastMouseClickedY = -1;
    private int lastMousePressedX = -1;
    private int lastMousePressedY = -1;
    /**
     * Written on press and release, not read anywhere in this class.
     */
    private boolean MousePressed = false;
    private int lastMouseDragX = -1;
    private int lastMouseDragY = -1;

    /**
     * Enables click selection in mouseClicked and the grey and outline drawing in paint.
     */
    private boolean selection_mode = false;

    //================================================
    //================================================
    //===============STATES===========================
    //================================================
    //================================================

    public static final int UNDEFINED = 0;
    /**
     * Values for state. The mouse handlers and paint act only on some of them; others fall to the
     * default branches.
     */
    public static final int CREATING = 1;
    public static final int SELECTING = 2;
    public static final int SUBSELECTING = 3;
    public static final int DELETING = 4;
    public static final int EDITING = 5;
    public static final int TESTING = 6;
    public static final int SUBEDITING = 7;
    public static final int MOVING = 8;
    public static final int DRAG_FACE = 9;
    public static final int SCALE_FACE = 10;
    public static final int RANK = 11;
    public static final int BACKGR = 12;

    /**
     * Bounds of the layer range that the paint and colour-search loops cover, 0 to 9.
     */
    public static final int MIN_RANK = 0;
    public static final int MAX_RANK = 9;

    //================================================
    //================================================
    //===============EDIT STATES======================
    //================================================
    //================================================

    public static final int SETPOLYCLR = 1;
    /**
     * Values for edit_state, passed to component edit calls. Some numbers also occur among the
     * state values above, so a value means something only together with the field it is stored in.
     */
    public static final int SETBACKGRCLR = 2;
    public static final int SETHOLECLR = 3;
    public static final int SELECTSUBCOMP = 4;
    public static final int EDITSUBCOMP = 5;
    public static final int ADDFIXED = 6;
    public static final int INSERTFIXED = 7;
    public static final int DELETEFIXED = 8;
    public static final int DRAGFIXED = 9;
    public static final int FREEZEFIXED = 10;
    public static final int ADDCONTROL = 11;
    public static final int INSERTCONTROL = 12;
    public static final int DELETECONTROL = 13;
    public static final int DRAGCONTROL = 14;
    public static final int DRAGF_OR_C = 15;
    public static final int LABELCONTROL = 16;
    public static final int MPEGGROUPCONTROL = 17;
    public static final int MPEGGROUPALL = 18;
    public static final int RANGECONTROL = 19;
    public static final int SETANIMATEDSCALE = 20;
    public static final int SCALING = 21;
    public static final int DRAGALL = 22;
    public static final int MIRROR_X = 23;
    public static final int MIRROR_Y = 24;
    public static final int LOADIMAGE = 25;
    public static final int CURVEALLOWED = 26;
    public static final int SETCURVEBOUNDARY = 27;
    public static final int SETVISIBILITY = 28;
    public static final int STOPEDITING = 29;
    public static final int COMPONENTTESTING = 30;
    public static final int SHOW_HIDE_CONTOUR_SEGMENT = 31;
    public static final int COUPLEDCONTROL = 32;
    public static final int STARTBRANCH = 33;
    public static final int CLOSEBRANCH = 34;
    public static final int OPENBRANCH = 35;
    public static final int DELETEBRANCH = 36;
    public static final int ADDBODYPOLY = 37;
    /**
     * These values are distinct from all the others in this list.
     */
    public static final int ADDCLOSEDFILLEDBODYPOLY = 371;
    public static final int ADDCLOSEDBODYPOLY = 372;
    public static final int ADDOPENBODYPOLY = 373;
    public static final int DELETEBODYPOLY = 38;
    public static final int CONNECTTOEDGESKELETON = 391;
    public static final int CONNECTTOPOINTSKELETON = 392;
    public static final int REMOVECONNECTIONTOSKELETON = 40;
    public static final int ADDROTATOR = 41;
    public static final int INSERTROTATOR = 42;
    public static final int DELETEROTATOR = 43;
    public static final int DRAGROTATOR = 44;
    public static final int LABELROTATOR = 45;
    public static final int MPEGGROUPROTATOR = 46;
    public static final int RANGEROTATOR = 47;
    public static final int ATTACHROTATOR = 48;
    public static final int DETACHROTATOR = 49;
    public static final int PLACE1AT2 = 50;
    public static final int PLACE1AT2_STAGE2 = 51;

    //================================================
    //================================================
    //===============EDIT STATES VARIABLES===========
    //================================================
    //================================================

    private int state = UNDEFINED;

    /**
     * Passed to the selected or tested component with each edit event, and checked by paint for
     * the SCALING, COUPLEDCONTROL and PLACE1AT2_STAGE2 displays.
     */
    private int edit_state = UNDEFINED;

    private int create_state = UNDEFINED;

    //================================================
    //================================================
    //===============GRID/HAIRLINE VARIABLES=========
    //================================================
    //================================================

    private Color CanvasColor = Color.yellow;

    /**
     * Scaling centre, recomputed from the parent size in mouseDragged and mouseReleased and read
     * by paint in SCALE_FACE.
     */
    private int centre_x;
    private int centre_y;

    /**
     * 0 means no grid; otherwise a cell count or a pixel step, depending on relative_grid.
     */
    private int GridSize = 0;
    private Color GridColor = Color.blue;
    /**
     * Package-visible and read only by DrawGrid. SetGrid sets it.
     */
    boolean relative_grid = true;

    /**
     * The drag flags are set only by a handle hit in mousePressed and both cleared on release, so
     * at most one is true during a drag.
     */
    private boolean HairlineUse = false;
    private boolean HairlineDrag_X = false;
    private boolean HairlineDrag_Y = false;
    private int Hairline_x = 0;
    private int Hairline_y = 0;
    /**
     * Both the side length of the handle triangles and the depth of the band in which a press
     * grabs them.
     */
    private final int HairTrlSize = 12;
    private Color HairlineColor = Color.blue;

    //================================================

    public boolean From_F = false;
    public boolean From_F_Layers[] = new boolean[11];     /* index 10 selects all layers */

    /**
     * Same layout as the foreground array. The constructor sets every slot true, and
     * SetSelectionMode can replace the array with the caller's own.
     */
    public boolean From_B = false;
    public boolean From_B_Layers[] = new boolean[11];     /* index 10 selects all layers */

    //================================================
    //================================================
    //===============GRAPHIC STUFF====================
    //================================================
    //================================================

    public transient Image BufferIm = null;

    /**
     * Transient: the buffer and both Graphics objects are excluded from serialization. paint
     * fetches new Graphics on every call.
     */
    public transient Graphics BufferGr = null;

    public transient Graphics CanvasGr = null;

    /**
     * Used as the owner of the warning dialog in DelComp.
     */
    public FaceEditor EditorParent = null;

} // END FaceCanvas
