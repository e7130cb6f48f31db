package util.shape;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapeAppearanceModel;

/** A drawable whose outline follows a Material shape appearance. */
public interface TintableShape {
    void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);
}
