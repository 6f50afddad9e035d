//*****************************************************************************
//* Interface MouseEditing
//*****************************************************************************
interface MouseEditing
{      
 /**
  * EditInit and EditStop receive the same Method code that every mouse callback below also gets.
  */
 public abstract void EditInit(int Method)            ;
 public abstract void EditStop(int Method)            ;
 /**
  * The EditPts callbacks pass the event coordinates plus a ControlPoint sCP, one callback per
  * mouse event kind, including drag and move.
  */
 public abstract void EditPtsMClicked(int x, int y, ControlPoint sCP, int Method);
 public abstract void EditPtsMEntered(int x, int y, ControlPoint sCP, int Method);
 public abstract void EditPtsMExited(int x, int y, ControlPoint sCP, int Method);
 public abstract void EditPtsMPressed(int x, int y, ControlPoint sCP, int Method);
 public abstract void EditPtsMReleased(int x, int y, ControlPoint sCP, int Method);
 public abstract void EditPtsMDragged(int x, int y, ControlPoint sCP, int Method); 
 public abstract void EditPtsMMoved(int x, int y, ControlPoint sCP, int Method);
 
 /**
  * The CreatePts callbacks mirror the EditPts set but pass no ControlPoint, only coordinates and
  * Method.
  */
 public abstract void CreatePtsMClicked(int x, int y, int Method);
 public abstract void CreatePtsMEntered(int x, int y, int Method);
 public abstract void CreatePtsMExited(int x, int y, int Method); 
 public abstract void CreatePtsMPressed(int x, int y, int Method);
 public abstract void CreatePtsMReleased(int x, int y, int Method);
 public abstract void CreatePtsMDragged(int x, int y, int Method);
 public abstract void CreatePtsMMoved(int x, int y, int Method);
 
}
