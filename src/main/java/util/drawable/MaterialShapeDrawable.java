package util.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.TintAwareDrawable;

import com.google.android.material.shape.ShapeAppearanceModel;

import util.shape.TintableShape;

public class MaterialShapeDrawable extends Drawable implements TintableShape, TintAwareDrawable {

    private MaterialShapeState state;

    /**
     * Creates a drawable whose state wraps a new ShapeModel for the given ShapeAppearanceModel.
     */
    public MaterialShapeDrawable(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
        this(new MaterialShapeState(new com.google.android.material.shape.MaterialShapeDrawable(shapeAppearanceModel)));
    }

    private MaterialShapeDrawable(@NonNull MaterialShapeState materialShapeState) {
        this.state = materialShapeState;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (state.focusedEnabled) {
            state.shapeModel.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int i) {
        state.shapeModel.setAlpha(i);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        state.shapeModel.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return state.shapeModel.getOpacity();
    }

    @NonNull
    @Override
    public Drawable mutate() {
        makeMutable();
        return this;
    }

    /**
     * Replaces the shared state with a copy of it, so later changes affect only this instance.
     */
    @NonNull
    public MaterialShapeDrawable makeMutable() {
        this.state = new MaterialShapeState(state);
        return this;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        state.shapeModel.setBounds(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean superResult = super.onStateChange(state);

        boolean shapeStateResult = this.state.shapeModel.setState(state);
        if (shapeStateResult) {
            superResult = true;
        }

        // Draw only while the state is enabled and focused, pressed or hovered.
        boolean shouldDraw = RippleUtils.hasEnabledFocusState(state);
        if (this.state.focusedEnabled != shouldDraw) {
            this.state.focusedEnabled = shouldDraw;
            superResult = true;
        }

        return superResult;
    }

    @Override
    public void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
        state.shapeModel.setShapeAppearanceModel(shapeAppearanceModel);
    }

    @Override
    public void setTint(int color) {
        state.shapeModel.setTint(color);
    }

    @Override
    public void setTintList(@Nullable ColorStateList tint) {
        state.shapeModel.setTintList(tint);
    }

    @Override
    public void setTintMode(@NonNull PorterDuff.Mode tintMode) {
        state.shapeModel.setTintMode(tintMode);
    }

    @NonNull
    @Override
    public ConstantState getConstantState() {
        return state;
    }

    static final class MaterialShapeState extends ConstantState {
        com.google.android.material.shape.MaterialShapeDrawable shapeModel;
        boolean focusedEnabled;

        /**
         * Wraps the given shape model, initially not drawn.
         */
        @SuppressWarnings("ConstantConditions")
        public MaterialShapeState(@NonNull com.google.android.material.shape.MaterialShapeDrawable shapeModel) {
            this.shapeModel = shapeModel;
            this.focusedEnabled = false;
        }

        /**
         * Copies the given state, using a new drawable made from its shape model's constant state.
         */
        public MaterialShapeState(@NonNull MaterialShapeState orig) {
            this.shapeModel = (com.google.android.material.shape.MaterialShapeDrawable) orig.shapeModel.getConstantState().newDrawable();
            this.focusedEnabled = orig.focusedEnabled;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @NonNull
        @Override
        public MaterialShapeDrawable newDrawable() {
            return new MaterialShapeDrawable(new MaterialShapeState(this));
        }
    }

}
