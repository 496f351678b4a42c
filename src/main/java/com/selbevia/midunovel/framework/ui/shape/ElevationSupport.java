package com.selbevia.midunovel.framework.ui.shape;

import com.selbevia.midunovel.framework.ui.material.shadow.ShapeModel;

/**
 * A view whose outline follows a ShapeModel and that can crop its content to it.
 */
public interface ElevationSupport {

    ShapeModel getShapeModel();

    void setShapeModel(ShapeModel shapeModel);

    void setEnableCrop(boolean enableCrop);
}
