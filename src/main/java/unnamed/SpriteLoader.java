/*
 * Parses a text sprite description resource into an array of Sprite animations. load() reads it
 * through readLine and dispatches on section keywords. IMAGE lines build ImageData by id, MODULES
 * blocks cut rectangles from those images into Frames, FRAME blocks place modules into FrameData,
 * and each ANIM block chains frames into one Sprite. Every block looks up only entries defined
 * before it, and sprites receives the animations in file order.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public final class SpriteLoader {

	public Sprite[] sprites;

	public final void load(String path) {
		final InputStreamReader reader = new InputStreamReader(this.getClass().getResourceAsStream(path));
		Hashtable images = new Hashtable();
		Hashtable modules = new Hashtable();
		Hashtable frames = new Hashtable();
		Vector animations = new Vector();
		try {
			String line;
			while ((line = readLine(reader)) != null) {
				if (line.indexOf("IMAGE 0x") != -1) {
					String[] parts = split(line, " ");
					// Field 1 is a hex id read after its first three characters, and field 4 a hex
					// colour read after its first two.
					int imageId = Integer.parseInt(parts[1].substring(3), 16);
					String file = parts[2];
					int extIndex = file.indexOf(".png");

					// keep only the file name after the last backslash
					int start;
					// The scan goes back from ".png" to the last backslash, so "gfx\\hero.png"
					// keeps "hero.png". Without a backslash, start ends at 0 and the whole name is
					// kept.
					for (start = extIndex; start > 0; --start) {
						if (file.charAt(start) == '\\') {
							++start;
							break;
						}
					}

					int color = Integer.parseInt(parts[4].substring(2), 16);
					ImageData image = new ImageData(imageId, file.substring(start, extIndex + 4), color);
					images.put(new Integer(imageId), image);
				} else if (line.indexOf("MODULES") != -1) {
					// Each MD line gives the module id, the image id in field 3, then x, y, width
					// and height. A line containing "}" ends the block and clears the image table.
					while (true) {
						String moduleLine = readLine(reader);
						if (moduleLine.indexOf("MD 0x1") != -1) {
							String[] parts = split(moduleLine, " ");
							String moduleId = parts[1];
							int imageId = Integer.parseInt(parts[3]);
							int x = Integer.parseInt(parts[4]);
							int y = Integer.parseInt(parts[5]);
							int width = Integer.parseInt(parts[6]);
							int height = Integer.parseInt(parts[7]);
							modules.put(moduleId, new Frame(null, (ImageData) images.get(new Integer(imageId)), x, y,
									width, height));
							continue;
						}

						if (moduleLine.indexOf("}") != -1) {
							images.clear();
							break;
						}
					}
				} else if (line.indexOf("FRAME") != -1) {
					String frameId = null;
					Vector tiles = new Vector();

					while (true) {
						String frameLine = readLine(reader);
						// The whole line containing "0x2" becomes the frame id. Each FM line
						// places a module at an offset, with flags 1, 2 and 4 for FLIP_X, FLIP_Y
						// and ROT_90.
						if (frameLine.indexOf("0x2") != -1) {
							frameId = frameLine;
							continue;
						}

						if (frameLine.indexOf("FM 0x1") != -1) {
							String[] parts = split(frameLine, " ");
							String moduleId = parts[1];
							int offsetX = Integer.parseInt(parts[2]);
							int offsetY = Integer.parseInt(parts[3]);
							int flags = 0;

							for (int p = 4; p < parts.length; ++p) {
								if (parts[p].indexOf("FLIP_X") != -1) {
									flags |= 1;
								} else if (parts[p].indexOf("FLIP_Y") != -1) {
									flags |= 2;
								} else if (parts[p].indexOf("ROT_90") != -1) {
									flags |= 4;
								}
							}

							tiles.addElement(new TileInstance((Frame) modules.get(moduleId), offsetX, offsetY, flags));
							continue;
						}

						if (frameLine.indexOf("}") != -1) {
							TileInstance[] frameTiles = new TileInstance[tiles.size()];
							int index = frameTiles.length;

							while (--index >= 0) {
								frameTiles[index] = (TileInstance) tiles.elementAt(index);
							}

							frames.put(frameId, new FrameData(null, frameTiles));
							break;
						}
					}
				} else if (line.indexOf("ANIM") != -1) {
					Vector animFrames = new Vector();

					while (true) {
						String animLine = readLine(reader);
						// Lines containing "0x3" are skipped. Each AF line refers to a frame by
						// id, followed by duration, offset and flags from field 5 on.
						if (animLine.indexOf("0x3") == -1) {
							if (animLine.indexOf("AF 0x2") != -1) {
								String[] parts = split(animLine, " ");
								String frameId = parts[1];
								int duration = Integer.parseInt(parts[2]);
								int offsetX = Integer.parseInt(parts[3]);
								int offsetY = Integer.parseInt(parts[4]);
								int flags = 0;

								for (int p = 5; p < parts.length; ++p) {
									if (parts[p].indexOf("FLIP_X") != -1) {
										flags |= 1;
									} else if (parts[p].indexOf("FLIP_Y") != -1) {
										flags |= 2;
									} else if (parts[p].indexOf("ROT_90") != -1) {
										flags |= 4;
									}
								}

								animFrames.addElement(new Animation((FrameData) frames.get(frameId), duration, offsetX,
										offsetY, flags));
								continue;
							}

							if (animLine.indexOf("}") != -1) {
								Animation[] animArray = new Animation[animFrames.size()];
								int index = animArray.length;

								while (--index >= 0) {
									animArray[index] = (Animation) animFrames.elementAt(index);
								}

								animations.addElement(new Sprite(null, animArray));
								break;
							}
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return;
		} finally {
			// The finally block also runs after the catch returns, so sprites is still built from
			// the animations completed before the error.
			try {
				reader.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}

			modules.clear();
			frames.clear();
			int count = animations.size();
			this.sprites = new Sprite[count];

			for (int i = 0; i < count; ++i) {
				this.sprites[i] = (Sprite) animations.elementAt(i);
			}

			animations.removeAllElements();
		}

	}

	private static String readLine(final InputStreamReader reader) throws IOException {
		int ch;
		if ((ch = reader.read()) == -1) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		for (; ch != -1 && ch != 10; ch = reader.read()) {
			if (ch == 47) {
				int next;
				if ((next = reader.read()) == -1 || next == 10
						|| next == 13) {
					buffer.append((char) ch);
					break;
				}

				if (next == 47) {
					// line comment: skip the rest of the line
					for (next = reader.read(); next != -1 && next != 10
							&& next != 13; next = reader.read())
						;
					break;
				}

				if (next == 42) {
					// block comment: skip until "*/" or the end of the line
					int commentChar = reader.read();
					while (commentChar != -1 && commentChar != 10 && commentChar != 13
							&& ((commentChar = reader.read()) != 42
									|| (commentChar = reader.read()) != -1 && commentChar != 10
											&& commentChar != 13 && commentChar != 47)) {
					}
				} else {
					buffer.append((char) ch);
				}
			} else if (ch != 13) {
				if (ch == 9) {
					ch = 32;
				}

				buffer.append((char) ch);
			}
		}

		return buffer.toString().trim();
	}

	/**
	 * Every occurrence of the separator splits, and empty pieces are kept, so "a  b" with a single
	 * space gives "a", "", "b", which shifts field positions. The result always has at least one
	 * element.
	 */
	private static String[] split(String text, final String separator) {
		Vector parts = new Vector();
		for (int index = text.indexOf(separator); index >= 0; index = text
				.indexOf(separator)) {
			parts.addElement(text.substring(0, index));
			text = text.substring(index + separator.length());
		}

		parts.addElement(text);
		String[] result = new String[parts.size()];

		if (parts.size() > 0) {
			for (int i = 0; i < parts.size(); ++i) {
				result[i] = (String) parts.elementAt(i);
			}
		}

		return result;
	}
}
