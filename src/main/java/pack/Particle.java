package pack;

/**
 * One owl of the shot effect. drawOwls moves it by its velocity and grows its scale.
 */
public final class Particle {

    int posX;
    int posY;
    int velX;
    int velY;
    float scale;

    /**
     * Sets the position, the velocity and the scale. The owl's number, 1 to 5, and whether it is
     * active are passed by the caller but not kept, since nothing reads them.
     */
    public void init(int posX, int posY, int velX, int velY, float scale, int number, boolean active) {
        this.posX = posX;
        this.posY = posY;
        this.velX = velX;
        this.velY = velY;
        this.scale = scale;
    }
}
