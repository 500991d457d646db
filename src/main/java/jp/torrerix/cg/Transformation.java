package jp.torrerix.cg;

import jp.torrerix.math.IllegalDirectionVectorException;
import jp.torrerix.math.Matrix4x4;
import jp.torrerix.math.Vector3;

/**
 * オブジェクトの座標変換を行うためのインターフェースです。
 */
public interface Transformation
{

    public Matrix4x4 getBaseTransformation();
    
    public Transformation transform(Matrix4x4 matrix);
    
    
    /**
     * オブジェクトに適用されている変換のスタックを消去します。
     * 
     * @return {@code this}
     */
    public Transformation clearTransformation();

    /**
     * オブジェクトに適用されている変換行列を取得します。
     * 
     * @return 変換行列のインスタンスを返します。
     * @see Matrix4x4
     */
    public Matrix4x4 getTransformation();

    /**
     * オブジェクトに適用する変換行列を設定します。
     * <p>
     * OpenGL ES APIの{@code glLoadMatrix}に相当します。
     * </p>
     * 
     * @param matrix
     *            設定する変換行列
     */
    public void setTransformation(Matrix4x4 matrix);

    /**
     * オブジェクトに適用されている変換行列を現在の変換行列に適用します。
     * <p>
     * 変換を適用してから、現在の変換を保存します。その後、{@link #popTransformation()}で現在の変換行列を取り出すと、{@link #pushTransformation()}の直前の状態に復帰できます。
     * </p>
     * <p>
     * OpenGL ESの座標変換のAPIの{@code glPushMatrix}とは異なり、変換行列の合成は自分で行ってください。その際には{@link #getTransformation()}や{@link #setTransformation(Matrix4x4)}を利用することをお勧めします。
     * </p>
     */
    public Transformation pushTransformation();

    /**
     * 一つ前に保存した変換行列を現在のオブジェクトに設定します。
     * <p>
     * 一つ前に保存した際、その時適用されていた変換行列が復元されます。
     * </p>
     */
    public Transformation popTransformation();

    /**
     * 指定した量だけに移動します。
     * 
     * @param dx
     *            X軸の移動量
     * @param dy
     *            Y軸の移動量
     * @param dz
     *            Z軸の移動量
     * @return {@code this}
     */
    public Transformation translate(double dx, double dy, double dz);

    /**
     * 指定した量だけに移動します。
     * 
     * @param d
     *            移動量
     * @return {@code this}
     */
    public Transformation translate(Vector3 d);

    /**
     * 指定した角度を回転します。
     * <p>
     * オブジェクトの原点を中心に回転を行います。
     * </p>
     * 
     * @param angle
     *            回転角度（ラジアン）
     * @param x
     *            回転角度（ラジアン）を指定する方向ベクトルのX座標
     * @param y
     *            回転角度（ラジアン）を指定する方向ベクトルのY座標
     * @param z
     *            回転角度（ラジアン）を指定する方向ベクトルのZ座標
     * @return {@code this}
     * @throws IllegalDirectionVectorException
     *             回転を指定する方向ベクトルの長さが0の場合
     */
    public Transformation rotate(double angle, double x, double y, double z) throws IllegalDirectionVectorException;

    /**
     * 指定した角度を回転します。
     * <p>
     * オブジェクトの原点を中心に回転を行います。
     * </p>
     * 
     * @param angle
     *            回転角度（ラジアン）
     * @param axis
     *            回転角度（ラジアン）を指定する方向ベクトル
     * @return {@code this}
     * @throws IllegalDirectionVectorException
     *             回転を指定する方向ベクトルの長さが0の場合
     */
    public Transformation rotate(double angle, Vector3 axis) throws IllegalDirectionVectorException;

    /**
     * 指定した座標を中心に指定した角度を回転します。
     * <p>
     * 移動を伴った回転は行列の合成の順番により結果が変化するため、以下の順に処理を行います。
     * </p>
     * <ol>
     * <li>指定した回転を行うため、(x,y,z)を原点とみなして原点を中心に指定した角度だけ回転</li>
     * <li>1の後の位置から、(pivotX,pivotY,pivotZ)を原点とみなして原点を中心に指定した角度だけ回転</li>
     * </ol>
     * <p>
     * OpenGL ESの対応するAPIはありません。<br/>
     * なお、(x,y,z)や(pivotX,pivotY,pivotZ)を利用しない場合は、原点を中心にした回転を設定します。
     * </p>
     * 
     * @param angle
     *            回転角度（ラジアン）
     * @param x
     *            回転角度（ラジアン）を指定する方向ベクトルのX座標
     * @param y
     *            回転角度（ラジアン）を指定する方向ベクトルのY座標
     * @param z
     *            回転角度（ラジアン）を指定する方向ベクトルのZ座標
     * @param pivotX
     *            回転を適用する中心座標のX座標
     * @param pivotY
     *            回転を適用する中心座標のY座標
     * @param pivotZ
     *            回転を適用する中心座標のZ座標
     * @return {@code this}
     * @throws IllegalDirectionVectorException
     *             回転を指定する方向ベクトルの長さが0の場合
     */
    public Transformation rotate(double angle, double x, double y, double z, double pivotX, double pivotY, double pivotZ)
        throws IllegalDirectionVectorException;

    /**
     * 指定した座標を中心に指定した角度を回転します。
     * <p>
     * 移動を伴った回転は行列の合成の順番により結果が変化するため、以下の順に処理を行います。
     * </p>
     * <ol>
     * <li>指定した回転を行うため、(x,y,z)を原点とみなして原点を中心に指定した角度だけ回転</li>
     * <li>1の後の位置から、(pivotX,pivotY,pivotZ)を原点とみなして原点を中心に指定した角度だけ回転</li>
     * </ol>
     * <p>
     * OpenGL ESの対応するAPIはありません。<br/>
     * なお、(x,y,z)や(pivotX,pivotY,pivotZ)を利用しない場合は、原点を中心にした回転を設定します。
     * </p>
     * 
     * @param angle
     *            回転角度（ラジアン）
     * @param axis
     *            回転角度（ラジアン）を指定する方向ベクトル
     * @param pivot
     *            回転を適用する中心座標
     * @return {@code this}
     * @throws IllegalDirectionVectorException
     *             回転を指定する方向ベクトルの長さが0の場合
     */
    public Transformation rotate(double angle, Vector3 axis, Vector3 pivot) throws IllegalDirectionVectorException;

    /**
     * 指定した角度を回転します。
     * <p>
     * オブジェクトの原点を中心に回転を行います。
     * </p>
     * 
     * @param angle
     *            回転角度（度）
     * @param x
     *            回転角度を指定する方向ベクトルのX座標
     * @param y
     *            回転角度を指定する方向ベクトルのY座標
     * @param z
     *            回転角度を指定する方向ベクトルのZ座標
     * @return {@code this}
     * @throws IllegalDirectionVectorException
     *             回転を指定する方向ベクトルの長さが0の場合
     */
    public Transformation rotateInDegrees(double angle, double x, double y, double z) throws IllegalDirectionVectorException;

    /**
     * 指定した角度を回転します。
     * <p>
     * オブジェクトの原点を中心に回転を行います。
     * </p>
     * 
     * @param angle
     *            回転角度（度）
     * @param axis
     *            回転角度を指定する方向ベクトル
     * @return {@code this}
     * @throws IllegalDirectionVectorException
     *             回転を指定する方向ベクトルの長さが0の場合
     */
    public Transformation rotateInDegrees(double angle, Vector3 axis) throws IllegalDirectionVectorException;

    /**
     * 指定した座標を中心に指定した角度を回転します。
     * <p>
     * 移動を伴った回転は行列の合成の順番により結果が変化するため、以下の順に処理を行います。
     * </p>
     * <ol>
     * <li>指定した回転を行うため、(x,y,z)を原点とみなして原点を中心に指定した角度だけ回転</li>
     * <li>1の後の位置から、(pivotX,pivotY,pivotZ)を原点とみなして原点を中心に指定した角度だけ回転</li>
     * </ol>
     * <p>
     * OpenGL ESの対応するAPIはありません。<br/>
     * なお、(x,y,z)や(pivotX,pivotY,pivotZ)を利用しない場合は、原点を中心にした回転を設定します。
     * </p>
     * 
     * @param angle
     *            回転角度（度）
     * @param x
     *            回転角度を指定する方向ベクトルのX座標
     * @param y
     *            回転角度を指定する方向ベクトルのY座標
     * @param z
     *            回転角度を指定する方向ベクトルのZ座標
     * @param pivotX
     *            回転を適用する中心座標のX座標
     * @param pivotY
     *            回転を適用する中心座標のY座標
     * @param pivotZ
     *            回転を適用する中心座標のZ座標
     * @return {@code this}
     * @throws IllegalDirectionVectorException
     *             回転を指定する方向ベクトルの長さが0の場合
     */
    public Transformation rotateInDegrees(double angle, double x, double y, double z, double pivotX, double pivotY, double pivotZ)
        throws IllegalDirectionVectorException;

    /**
     * 指定した座標を中心に指定した角度を回転します。
     * <p>
     * 移動を伴った回転は行列の合成の順番により結果が変化するため、以下の順に処理を行います。
     * </p>
     * <ol>
     * <li>指定した回転を行うため、(x,y,z)を原点とみなして原点を中心に指定した角度だけ回転</li>
     * <li>1の後の位置から、(pivotX,pivotY,pivotZ)を原点とみなして原点を中心に指定した角度だけ回転</li>
     * </ol>
     * <p>
     * OpenGL ESの対応するAPIはありません。<br/>
     * なお、(x,y,z)や(pivotX,pivotY,pivotZ)を利用しない場合は、原点を中心にした回転を設定します。
     * </p>
     * 
     * @param angle
     *            回転角度（度）
     * @param axis
     *            回転角度を指定する方向ベクトル
     * @param pivot
     *            回転を適用する中心座標
     * @return {@code this}
     * @throws IllegalDirectionVectorException
     *             回転を指定する方向ベクトルの長さが0の場合
     */
    public Transformation rotateInDegrees(double angle, Vector3 axis, Vector3 pivot) throws IllegalDirectionVectorException;

    /**
     * X,Y,Z軸全てを指定した倍率で拡大縮小します。（縮小する場合は0〜1の範囲で指定します）
     * <p>
     * オブジェクトの原点を中心に拡大縮小を行います。<br/>
     * 内部的には{@link #scale(double, double, double)}の処理を参照してください。
     * </p>
     * 
     * @param factor
     *            拡大率
     * @return {@code this}
     */
    public Transformation scale(double factor);

    /**
     * 指定した座標をオブジェクトの原点とみなして指定した倍率で拡大縮小します。（縮小する場合は0〜1の範囲で指定します）
     * <p>
     * オブジェクトの原点を中心に拡大縮小を行います。
     * </p>
     * 
     * @param factor
     *            拡大率
     * @param pivot
     *            原点
     * @return {@code this}
     */
    public Transformation scale(double factor, Vector3 pivot);

    /**
     * X,Y,Z軸それぞれ指定した倍率で拡大縮小します。（縮小する場合は0〜1の範囲で指定します）
     * <p>
     * オブジェクトの原点を中心に拡大縮小を行います。
     * </p>
     * 
     * @param factorX
     *            X軸の拡大率
     * @param factorY
     *            Y軸の拡大率
     * @param factorZ
     *            Z軸の拡大率
     * @return {@code this}
     */
    public Transformation scale(double factorX, double factorY, double factorZ);

    /**
     * X,Y,Z軸それぞれ指定した倍率で拡大縮小します。（縮小する場合は0〜1の範囲で指定します）
     * <p>
     * オブジェクトの原点を中心に拡大縮小を行います。
     * </p>
     * 
     * @param factor
     *            拡大率
     * @return {@code this}
     */
    public Transformation scale(Vector3 factor);

    /**
     * X,Y,Z軸それぞれ指定した倍率で、指定した座標をオブジェクトの原点とみなして拡大縮小します。（縮小する場合は0〜1の範囲で指定します）
     * <p>
     * 拡大縮小を行う前に座標移動を行い、拡大縮小を行った後に座標移動を戻すためオブジェクト自体は移動しません。
     * </p>
     * 
     * @param factor
     *            拡大率
     * @param scalePivot
     *            原点
     * @return {@code this}
     */
    public Transformation scale(Vector3 factor, Vector3 scalePivot);

    /**
     * X,Y,Z軸全てを指定した倍率で、指定した座標をオブジェクトの原点とみなして拡大縮小します。（縮小する場合は0〜1の範囲で指定します）
     * <p>
     * 拡大縮小を行う前に座標移動を行い、拡大縮小を行った後に座標移動を戻すためオブジェクト自体は移動しません。
     * </p>
     * 
     * @param factor
     *            拡大率
     * @param pivotX
     *            原点のx座標
     * @param pivotY
     *            原点のy座標
     * @param pivotZ
     *            原点のz座標
     * @return {@code this}
     */
    public Transformation scale(double factor, double pivotX, double pivotY, double pivotZ);

    /**
     * X,Y,Z軸それぞれ指定した倍率で、指定した座標をオブジェクトの原点とみなして拡大縮小します。（縮小する場合は0〜1の範囲で指定します）
     * <p>
     * 拡大縮小を行う前に座標移動を行い、拡大縮小を行った後に座標移動を戻すためオブジェクト自体は移動しません。
     * </p>
     * 
     * @param factorX
     *            X軸の拡大率
     * @param factorY
     *            Y軸の拡大率
     * @param factorZ
     *            Z軸の拡大率
     * @param pivotX
     *            原点のx座標
     * @param pivotY
     *            原点のy座標
     * @param pivotZ
     *            原点のz座標
     * @return {@code this}
     */
    public Transformation scale(double factorX, double factorY, double factorZ, double pivotX, double pivotY, double pivotZ);

}
